package unnamed;

/** The scale of the tables' view along x and y. */
public final class Zoom {

	/**
	 * Both scales start at 1.0 and are shared by all tables. Values are kept as given, even zero
	 * or negative.
	 */
	private static double scaleX = 1.0;
	private static double scaleY = 1.0;

	private Zoom() {
	}

	public static double getScaleX() {
		return scaleX;
	}

	public static void setScaleX(double scale) {
		scaleX = scale;
	}

	public static double getScaleY() {
		return scaleY;
	}

	public static void setScaleY(double scale) {
		scaleY = scale;
	}
}
