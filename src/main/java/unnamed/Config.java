package unnamed;

/**
 * Global configuration flags that the dialogs read. The value is unset (null)
 * in a normal run; the dialogs take their other paths only when it is set.
 */
public class Config {

	/**
	 * Only read through getValue; this class has no setter.
	 */
	private static String value;
	/** The RMS tolerance of the plane fitted to an image's contour points (none: any plane is taken). */
	public static double fitMode = Double.POSITIVE_INFINITY;

	protected Config() {
	}

	public static String getValue() {
		return value;
	}
}
