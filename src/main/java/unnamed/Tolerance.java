package unnamed;

/** The smallest length the shapes keep apart from zero (a thickness, a height). */
public final class Tolerance {
	/**
	 * Held as a float; widened to a double it is about 9.99999974e-6, not exactly 1e-5.
	 */
	public static final float EPSILON = 1e-5f;

	private Tolerance() {
	}
}
