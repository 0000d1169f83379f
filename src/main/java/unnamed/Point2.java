package unnamed;

/**
 * A route point as the route editors make it: a Point that knows its route.
 */
public class Point2 extends Point {
	/**
	 * The route the point belongs to, visible within the package for the route editors.
	 */
	final Layer layer;

	public Point2(int id, Layer layer, float x, float y, float z, float heading, String action, long duration,
			String note) {
		super(id, x, y, z, heading, action, duration, note);
		this.layer = layer;
	}
}
