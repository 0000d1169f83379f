package unnamed;

/** How the web page starts: 0 in the program's own window only. */
public final class StartupMode {

	/**
	 * 0 until set: the program's own window only.
	 */
	private static int mode;

	private StartupMode() {
	}

	public static int get() {
		return mode;
	}
}
