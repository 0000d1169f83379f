package unnamed;

/** How a document's camera is shown in a 3D view: the distance of its orientation marker, -1 for the default. */
public class ViewConfig {

	/**
	 * Any value other than -1 is taken as the marker distance.
	 */
	private float orientDistance = -1.0F;

	public float getOrientDistance() {
		return orientDistance;
	}

	public void setOrientDistance(float orientDistance) {
		this.orientDistance = orientDistance;
	}
}
