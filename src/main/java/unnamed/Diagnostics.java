package unnamed;

/** The diagnostics of the running program: reports go to its log. */
public class Diagnostics {

	private static final Diagnostics CURRENT = new Diagnostics();

	private Diagnostics() {
	}

	public static Diagnostics current() {
		return CURRENT;
	}

	/**
	 * Reports go to the log as warnings, not errors.
	 */
	public static void report(String message) {
		Log.logger.warn(message);
	}
}
