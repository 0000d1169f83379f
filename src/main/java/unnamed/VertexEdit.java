package unnamed;

/** An edit of a shape's vertices: the whole list, or the selection of a vertex (the list's selected index). */
public class VertexEdit {
	private final EditType type;
	private final VertexList<?> vertices;

	public VertexEdit(EditType type, VertexList<?> vertices) {
		this.type = type;
		this.vertices = vertices;
	}

	public EditType getType() {
		return type;
	}

	public int getIndex() {
		// -1 when there is no list, the same value the list uses for no selection.
		return vertices != null ? vertices.getSelectedIndex() : -1;
	}
}
