/*
 * Models the plane through three points as a unit normal and offset, giving point distances and
 * whether a box straddles it.
 */
package unnamed;

import geometry.Point3;

/** The plane through three points. */
public class PlaneBoundary implements Boundary {
	private final double nx;
	private final double ny;
	private final double nz;
	private final double d;
	private final boolean ready;

	public PlaneBoundary(Point3 a, Point3 b, Point3 c) {
		double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
		double x = uy * vz - uz * vy, y = uz * vx - ux * vz, z = ux * vy - uy * vx;
		double length = Math.sqrt(x * x + y * y + z * z);
		// Collinear or coincident points give a zero cross product; the normal and d stay 0, so
		// every distance is 0.
		ready = length > 0.0;
		nx = ready ? x / length : 0.0;
		ny = ready ? y / length : 0.0;
		nz = ready ? z / length : 0.0;
		d = -(nx * a.x + ny * a.y + nz * a.z);
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		return Math.abs(signedDistance(x, y, z));
	}

	private double signedDistance(double x, double y, double z) {
		return nx * x + ny * y + nz * z + d;
	}

	/** The plane passes through the box: its corners are not all on one side. */
	@Override
	public boolean contains(Bounds bounds) {
		if (bounds == null || bounds.isEmpty()) {
			return false;
		}
		boolean below = false;
		boolean above = false;
		for (Point3 p : bounds.getCorners(false)) {
			double s = signedDistance(p.x, p.y, p.z);
			// A corner on the plane sets both flags, so a box only touching the plane counts, as
			// does any box when the plane is not ready.
			below |= s <= 0.0;
			above |= s >= 0.0;
		}
		return below && above;
	}
}
