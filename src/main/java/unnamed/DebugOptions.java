package unnamed;

/**
 * The debug switch of the command line.
 */
public class DebugOptions {

	/**
	 * Volatile, so a switch set on one thread is seen by others.
	 */
	private static volatile boolean enabled;

	private DebugOptions() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}
}
