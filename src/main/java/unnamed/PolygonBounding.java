/*
 * Keeps its own copy of the points, and measures distance as the least distance to the edges
 * between consecutive points.
 */
package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/** An outline through points (a shape's circle): closed back to its first point unless open. */
public class PolygonBounding extends Bounding {

	private final List<Point3> points;
	private final boolean open;

	public PolygonBounding(List<Point3> points, boolean open) {
		this.points = new ArrayList<>(points);
		this.open = open;
	}

	@Override
	public boolean isValid() {
		// The outline is valid once any point differs from the first, so an empty list or points
		// that are all equal are not.
		for (Point3 p : points) {
			if (!p.equals(points.get(0))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public double distance(double x, double y, double z) {
		double best = Double.POSITIVE_INFINITY;
		// Four closed points give four edges, and the modulo wraps the last edge back to point 0;
		// if open, they give three.
		int n = open ? points.size() - 1 : points.size();
		for (int i = 0; i < n; i++) {
			best = Math.min(best, segmentDistance(x, y, z, points.get(i), points.get((i + 1) % points.size())));
		}
		return best;
	}
}
