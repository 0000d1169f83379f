/*
 * Tests an oriented box against segments and convex polygons by separating axes: each public
 * method gathers candidate axes, and separated projects the box and the points onto each one, so
 * contact is reported only when no axis splits them. A polygon that is not filled is checked edge
 * by edge through intersectsSegment, with the last edge closing back to the first point.
 */
package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** A box of any orientation: its centre, three unit axes and its half sizes along them. */
public class OrientedBox {
	private final Vector32 center;
	private final Vector3[] axes;
	private final double[] halfSizes;

	public OrientedBox(Vector32 center, Vector3[] axes, double[] halfSizes) {
		this.center = center;
		this.axes = axes;
		this.halfSizes = halfSizes;
	}

	/** Whether the box meets the convex polygon (its face, or only its outline when not filled). */
	public boolean intersectsPolygon(List<Vector32> polygon, boolean filled) {
		if (!filled) {
			for (int i = 0; i < polygon.size(); i++) {
				if (intersectsSegment(polygon.get(i), polygon.get((i + 1) % polygon.size()))) {
					return true;
				}
			}
			return false;
		}
		// The candidates for a filled polygon are its normal from Newell's method, the three box
		// axes, and each box axis crossed with each polygon edge.
		List<Vector3d> testAxes = new ArrayList<>();
		Vector3d normal = new Vector3d(PolygonMath.newell(toFloat(polygon)));
		testAxes.add(normal);
		for (Vector3 axis : axes) {
			testAxes.add(axis);
			for (int i = 0; i < polygon.size(); i++) {
				Vector3d edge = new Vector3d();
				edge.sub(polygon.get((i + 1) % polygon.size()), polygon.get(i));
				Vector3d c = new Vector3d();
				c.cross(axis, edge);
				testAxes.add(c);
			}
		}
		return !separated(polygon, testAxes);
	}

	/** Whether the box meets the segment. */
	public boolean intersectsSegment(Vector32 a, Vector32 b) {
		List<Vector32> segment = List.of(a, b);
		List<Vector3d> testAxes = new ArrayList<>();
		Vector3d d = new Vector3d();
		d.sub(b, a);
		for (Vector3 axis : axes) {
			testAxes.add(axis);
			Vector3d c = new Vector3d();
			c.cross(axis, d);
			testAxes.add(c);
		}
		return !separated(segment, testAxes);
	}

	/** Whether one of the axes separates the points' hull from the box. */
	private boolean separated(List<Vector32> points, List<Vector3d> testAxes) {
		for (Vector3d axis : testAxes) {
			// Crossing parallel vectors gives a zero vector with no direction, so axes shorter
			// than 1e-9 are skipped rather than tested.
			if (axis.lengthSquared() < 1e-18) {
				continue;
			}
			double radius = 0.0;
			for (int i = 0; i < 3; i++) {
				// This is the box's half-extent along the axis; the axes are not normalised, but
				// box and points scale alike, so the comparison still holds.
				radius += halfSizes[i] * Math.abs(axes[i].dot(axis));
			}
			double c = dot(center, axis);
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (Vector32 p : points) {
				double s = dot(p, axis);
				min = Math.min(min, s);
				max = Math.max(max, s);
			}
			// For example, with the centre at the origin, unit axes, half sizes 1, 2, 3 and axis
			// (1,0,0), the radius is 1; points projecting to 2..5 give min 2 > 1, so they are
			// separated.
			if (min > c + radius || max < c - radius) {
				return true;
			}
		}
		return false;
	}

	private static double dot(Tuple3d p, Vector3d axis) {
		return p.x * axis.x + p.y * axis.y + p.z * axis.z;
	}

	private static List<geometry.Point3> toFloat(List<Vector32> points) {
		List<geometry.Point3> result = new ArrayList<>();
		for (Vector32 p : points) {
			result.add(new geometry.Point3(p));
		}
		return result;
	}
}
