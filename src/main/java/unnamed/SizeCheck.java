package unnamed;

/** Checks measured edges against the nominal size of a rectangle. */
public final class SizeCheck {

	private SizeCheck() {
	}

	/**
	 * Whether the measured edges (first along x, second along y, or the other way round) match the sizes within the
	 * tolerance. Where given, {@code deviations} gets the two edges' differences in the orientation that fits best.
	 */
	public static boolean fits(double sizeX, double sizeY, double first, double second, double tolerance,
			double[] deviations) {
		double dx = first - sizeX;
		double dy = second - sizeY;
		double tx = second - sizeX;
		double ty = first - sizeY;
		// The swapped orientation wins only when its worst edge is strictly closer. For sizes
		// 100×50 measured as 50.2 and 99.9, the deviations become {-0.1, 0.2}.
		if (Math.max(Math.abs(tx), Math.abs(ty)) < Math.max(Math.abs(dx), Math.abs(dy))) {
			dx = tx;
			dy = ty;
		}
		if (deviations != null) {
			deviations[0] = dx;
			deviations[1] = dy;
		}
		return Math.abs(dx) <= tolerance && Math.abs(dy) <= tolerance;
	}
}
