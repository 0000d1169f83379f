package unnamed;

/**
 * The two view angles (left and right, in degrees) kept with the view settings.
 */
public class AngleSettings {

	private static final int[] angles = { 1, 1 }; // the smallest angle the export panel offers

	private AngleSettings() {
	}

	/** The right angle if {@code right}, else the left one. */
	public static int getAngle(boolean right) {
		return angles[right ? 1 : 0];
	}

	/**
	 * Stores the degrees as given, with no range check; the two values are static, so every caller
	 * shares them.
	 */
	public static void setAngle(boolean right, int degrees) {
		angles[right ? 1 : 0] = degrees;
	}
}
