package unnamed;

/**
 * Flags that the scene nodes and dialogs test to steer their flow (as {@link Flags}); each starts at the value
 * under which the normal path runs: with {@code primary} on and {@code secondary} off, each light gets the parts
 * of its own type.
 */
public final class ControlFlags {

	/**
	 * No member of this class changes these fields, so the getters always return the starting
	 * values.
	 */
	private static boolean primary = true;
	private static boolean secondary;
	private static int value;
	private static String[] flags;

	private ControlFlags() {
	}

	public static synchronized boolean primary() {
		return primary;
	}

	public static synchronized boolean secondary() {
		return secondary;
	}

	public static synchronized int getValue() {
		return value;
	}

	/** The flags that are set: null while none are (the normal path of SettingsDialog). */
	public static synchronized String[] getFlags() {
		// Null rather than an empty array, so callers must test for null.
		return flags;
	}
}
