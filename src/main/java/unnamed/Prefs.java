package unnamed;

/**
 * Run-state flags of the settings forms and tool bars (see {@link Counter}):
 * primary mode off (so secondary mode on) and the flag unset on the normal path.
 */
public class Prefs {

	/**
	 * Nothing ever sets these, so both stay false: the flag is unset and secondary mode is on.
	 */
	private static boolean flagSet;
	private static boolean primaryMode;

	private Prefs() {
	}

	public static boolean isFlagSet() {
		return flagSet;
	}

	public static boolean isPrimaryMode() {
		return primaryMode;
	}

	public static boolean isSecondaryMode() {
		return !primaryMode;
	}
}
