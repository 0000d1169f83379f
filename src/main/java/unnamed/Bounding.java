package unnamed;

/** The outline a shape is picked by: how far a point is from it. */
public abstract class Bounding {

	/** Whether the outline has an extent (its points are not all in one place). */
	public abstract boolean isValid();

	/** The distance of the point from the outline. */
	public abstract double distance(double x, double y, double z);

	/** The distance of p from the segment a-b. */
	static double segmentDistance(double px, double py, double pz, geometry.Point3 a, geometry.Point3 b) {
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		double length2 = dx * dx + dy * dy + dz * dz;
		// A zero-length segment gives t = 0, so the distance is to a and no division by zero
		// happens.
		double t = length2 == 0.0 ? 0.0 : ((px - a.x) * dx + (py - a.y) * dy + (pz - a.z) * dz) / length2;
		// Clamping keeps the nearest point on the segment, not on its line; e.g. t = 1.5 takes b.
		t = Math.max(0.0, Math.min(1.0, t));
		return VectorMath.distance(px, py, pz, a.x + t * dx, a.y + t * dy, a.z + t * dz);
	}
}
