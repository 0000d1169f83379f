package unnamed;

import java.awt.geom.Point2D;
import java.util.List;

/** Picks a shape's point on a view. */
public final class PickUtil {

	private PickUtil() {
	}

	/**
	 * The index of the point (in the world) whose place on the view is nearest to the pixel, within the distance
	 * in pixels; -1 where none is. The filter, where given, names the indices that may be picked.
	 */
	public static int nearestIndex(int x, int y, List<? extends org.jogamp.vecmath.Tuple3d> points,
			java.util.Set<Integer> filter, Appearance2 view, double maxDistance) {
		int best = -1;
		double bestDistance = maxDistance;
		for (int i = 0; i < points.size(); i++) {
			if (filter != null && !filter.contains(i)) {
				continue;
			}
			org.jogamp.vecmath.Tuple3d p = points.get(i);
			Point2D at = view.toScreen(p.x, p.y, p.z);
			double d = at.distance(x, y);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}
}
