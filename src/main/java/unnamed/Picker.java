package unnamed;

/** Picking on a view: how far a view point is from where a model point shows. */
public final class Picker {

	private Picker() {
	}

	/** The view distance of (x, y) from the point as the view shows it; infinite when it is beyond the radius. */
	public static double distanceTo(int x, int y, double px, double py, double pz, Appearance2 view, double radius) {
		java.awt.geom.Point2D at = view.toScreen(px, py, pz);
		double d = at.distance(x, y);
		return d > radius ? Double.POSITIVE_INFINITY : d;
	}
}
