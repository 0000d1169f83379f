package unnamed;

/** Picking on a view: how far a view point is from where a model point shows. */
public final class Picker {

	private Picker() {
	}

	/**
	 * The index of the point nearest to the view point (x, y) within the radius, or with {@code nearest} false the
	 * first one within it; the points the mask marks are left out (null: none). -1 where none is.
	 */
	public static int findVertex(int x, int y, java.util.List<? extends org.jogamp.vecmath.Tuple3d> points,
			boolean[] skip, boolean nearest, Appearance2 view, double radius) {
		int found = -1;
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < points.size(); i++) {
			org.jogamp.vecmath.Tuple3d p = points.get(i);
			// A masked point gets an infinite distance, which never beats best, so it is skipped.
			// skip needs an entry for each point.
			double d = skip != null && skip[i] ? Double.POSITIVE_INFINITY : distanceTo(x, y, p.x, p.y, p.z, view, radius);
			if (d < best) {
				// Without nearest, the first point within the radius wins; with nearest, a tie
				// keeps the earlier point.
				if (!nearest) {
					return i;
				}
				best = d;
				found = i;
			}
		}
		return found;
	}

	/**
	 * The index of the edge (from point i to the next, the last to the first) nearest to the view point (x, y)
	 * within the radius; the edges the mask marks are left out (null: none). -1 where none is.
	 */
	public static int findEdge(int x, int y, java.util.List<? extends org.jogamp.vecmath.Tuple3d> points, boolean[] skip,
			Appearance2 view, double radius) {
		int found = -1;
		double best = radius;
		for (int i = 0; i < points.size(); i++) {
			org.jogamp.vecmath.Tuple3d p = points.get(i);
			// The last point joins back to the first; with a single point, the edge is that point.
			org.jogamp.vecmath.Tuple3d q = points.get((i + 1) % points.size());
			java.awt.geom.Point2D a = view.toScreen(p.x, p.y, p.z);
			java.awt.geom.Point2D b = view.toScreen(q.x, q.y, q.z);
			double d = java.awt.geom.Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), x, y);
			// <= keeps an edge lying exactly at the radius, and a tie goes to the later edge.
			if ((skip == null || !skip[i]) && d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}

	/** The view distance of (x, y) from the point as the view shows it; infinite when it is beyond the radius. */
	public static double distanceTo(int x, int y, double px, double py, double pz, Appearance2 view, double radius) {
		java.awt.geom.Point2D at = view.toScreen(px, py, pz);
		double d = at.distance(x, y);
		// A point shown at (10, 10) with the pointer at (13, 14) is 5 away; with radius 4 that
		// becomes infinite.
		return d > radius ? Double.POSITIVE_INFINITY : d;
	}
}
