package unnamed;

import Geometry3.Vector3;

import java.util.List;

/** The plane of points: its normal (the principal axis of least spread). */
public final class PlaneFit {

	private PlaneFit() {
	}

	/** The unit normal of the plane the points fit best (null for fewer than three). */
	public static Vector3 normal(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		// Fewer than three points fix no plane, so there is no normal.
		if (points == null || points.size() < 3) {
			return null;
		}
		// The axis of least spread, axes[minIndex], is the normal of the best-fitting plane.
		PrincipalFrame frame = PlaneFitter.fitPrincipalFrame(points, null);
		return new Vector3(frame.axes[frame.minIndex]);
	}
}
