package unnamed;

import java.util.List;

/** Bounds of point lists. */
public final class BoundsUtil {

	private BoundsUtil() {
	}

	/** The bounds of the points (empty for none). */
	public static Bounds of(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		Bounds bounds = new Bounds();
		// A null list gives an empty box instead of failing.
		if (points != null) {
			bounds.include(points);
		}
		return bounds;
	}
}
