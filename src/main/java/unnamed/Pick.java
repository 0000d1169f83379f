package unnamed;

/** What is picked on a shape: a vertex, an edge or a face, its index (-1: none) and the space it was picked in. */
public class Pick {
	public PickType type;
	public int index = -1;
	/**
	 * A pick is in the scene unless its space is changed after it is made.
	 */
	public PickSpace space = PickSpace.SCENE;

	public Pick(PickType type, int index) {
		this.type = type;
		this.index = index;
	}
}
