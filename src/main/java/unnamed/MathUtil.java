/*
 * Stateless static helpers: a 3D Euclidean distance and a clamp of a value into a range.
 */
package unnamed;

/** Plain arithmetic helpers. */
public final class MathUtil {

	private MathUtil() {
	}

	/** The distance between two points. */
	public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double dz = z2 - z1;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * When min exceeds max, min wins: clamp(5, 3, 1) gives 3.
	 */
	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
