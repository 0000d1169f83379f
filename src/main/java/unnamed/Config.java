package unnamed;

/**
 * Global configuration flags that the dialogs read. The value is unset (null)
 * in a normal run; the dialogs take their other paths only when it is set.
 */
public class Config {

	private static String value;

	protected Config() {
	}

	public static String getValue() {
		return value;
	}
}
