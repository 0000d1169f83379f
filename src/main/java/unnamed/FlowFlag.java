package unnamed;

/**
 * A run-state flag that the dialogs test and count (see {@link Counter}); it starts at 0.
 */
public class FlowFlag {

	/**
	 * Starts at 0; get and set lock the class, so every thread sees updates.
	 */
	private static int value;

	private FlowFlag() {
	}

	public static synchronized int get() {
		return value;
	}

	public static synchronized void set(int value) {
		FlowFlag.value = value;
	}
}
