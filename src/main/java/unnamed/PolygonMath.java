package unnamed;

import Geometry3.Vector3;
import geometry.Point3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Polygon helpers: the winding normal of a polygon and its points in reverse order. */
public final class PolygonMath {
	private PolygonMath() {
	}

	/** The points in reverse order, the point of the index staying first. */
	public static List<Point3> reverse(List<Point3> points, int first) {
		List<Point3> reversed = new ArrayList<>(points);
		Collections.reverse(reversed);
		// For example, [A, B, C, D] with first 1 reverses to [D, C, B, A], and rotating by 2 gives
		// [B, A, D, C], so B stays first.
		Collections.rotate(reversed, first + 1);
		return reversed;
	}

	/** The unit normal of the polygon by its winding (counter-clockwise about it); null for a degenerate one. */
	public static Vector3 normal(List<Point3> points) {
		if (points == null || points.size() < 3) {
			return null;
		}
		Vector3 n = newell(points);
		// A near-zero sum means collinear or zero-area points, which give no direction.
		if (n.length() < 1e-12) {
			return null;
		}
		n.normalize();
		return n;
	}

	/** Newell's sum of the polygon: along its normal, twice its area long. */
	static Vector3 newell(List<? extends Tuple3f> points) {
		Vector3 n = new Vector3();
		for (int i = 0; i < points.size(); i++) {
			Tuple3f p = points.get(i);
			Tuple3f q = points.get((i + 1) % points.size());
			// Each product is taken in double. For the triangle (0,0,0), (1,0,0), (0,1,0) the sum
			// is (0, 0, 1), which is twice the area of 0.5, pointing along +z.
			n.x += (double) (p.y - q.y) * (p.z + q.z);
			n.y += (double) (p.z - q.z) * (p.x + q.x);
			n.z += (double) (p.x - q.x) * (p.y + q.y);
		}
		return n;
	}
}
