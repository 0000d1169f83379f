package unnamed;

/**
 * Default values of the views.
 */
public class Defaults {

	/** The decimals shown of a length. */
	public static int precision = 3;

	/**
	 * No instances. The shared precision is public and changed statically in place.
	 */
	private Defaults() {
	}
}
