package unnamed;

import geometry.Point3;

import java.util.List;

/** Tests of a polygon's form. */
public final class ShapeTest {
	private ShapeTest() {
	}

	/** Whether the polygon has four corners, each a right angle within the tolerance (cosine of its edges). */
	public static boolean isRectangle(List<Point3> points, double tolerance) {
		if (points == null || points.size() != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			Point3 p = points.get(i);
			// a is the corner before p and b the one after it, wrapping round.
			Point3 a = points.get((i + 3) % 4);
			Point3 b = points.get((i + 1) % 4);
			double ax = a.x - p.x, ay = a.y - p.y, az = a.z - p.z;
			double bx = b.x - p.x, by = b.y - p.y, bz = b.z - p.z;
			double la = Math.sqrt(ax * ax + ay * ay + az * az);
			double lb = Math.sqrt(bx * bx + by * by + bz * bz);
			// The absolute cosine must not exceed the tolerance; a tolerance of 0.01 allows about
			// 0.57° off a right angle. A zero-length edge fails.
			if (la == 0 || lb == 0 || Math.abs((ax * bx + ay * by + az * bz) / (la * lb)) > tolerance) {
				return false;
			}
		}
		return true;
	}
}
