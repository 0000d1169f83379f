/*
 * Computes the convex hull of points in a plane: convexHull copies the coordinates into arrays,
 * hull returns the hull's indices by the monotone chain, and convexHull maps them back to the
 * input points.
 */
package unnamed;

import geometry.DoublePoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The convex outline of points in a plane. */
public final class Outline {
	private Outline() {
	}

	/** The convex hull of the points, counter-clockwise. */
	public static List<DoublePoint> convexHull(List<DoublePoint> points) {
		double[] xs = new double[points.size()];
		double[] ys = new double[points.size()];
		for (int i = 0; i < xs.length; i++) {
			xs[i] = points.get(i).x;
			ys[i] = points.get(i).y;
		}
		List<DoublePoint> hull = new ArrayList<>();
		for (int index : hull(xs, ys)) {
			hull.add(points.get(index));
		}
		return hull;
	}

	/** The indices of the convex hull of the points, counter-clockwise (monotone chain; collinear points left out). */
	static List<Integer> hull(double[] xs, double[] ys) {
		int n = xs.length;
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> xs[a] != xs[b] ? Double.compare(xs[a], xs[b]) : Double.compare(ys[a], ys[b]));
		// Fewer than three points, empty input included, all come back in sorted order.
		if (n < 3) {
			return new ArrayList<>(Arrays.asList(order));
		}
		int[] hull = new int[2 * n];
		int k = 0;
		for (int pass = 0; pass < 2; pass++) {
			int start = k;
			for (int j = 0; j < n; j++) {
				int i = order[pass == 0 ? j : n - 1 - j];
				// A cross product of zero or less is no left turn, so collinear and repeated
				// points are popped.
				while (k >= start + 2 && cross(xs, ys, hull[k - 2], hull[k - 1], i) <= 0) {
					k--;
				}
				hull[k++] = i;
			}
			// Each chain's last point starts the other chain, so it is dropped once per pass; the
			// corners (0,0), (0,1), (1,0), (1,1) yield four indices, from (0,0) through (1,0),
			// (1,1) and (0,1).
			k--;
		}
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < k; i++) {
			result.add(hull[i]);
		}
		return result;
	}

	private static double cross(double[] xs, double[] ys, int o, int a, int b) {
		return (xs[a] - xs[o]) * (ys[b] - ys[o]) - (ys[a] - ys[o]) * (xs[b] - xs[o]);
	}
}
