package unnamed;

import javax.swing.JColorChooser;

/**
 * Run-state flags that the dialogs and timers test to steer their flow (see
 * {@link Counter}); each starts at the value under which the normal path runs.
 * Also the switches of the timing/profiling code.
 */
public class Flags {

	/** RollingTimer.create hands out working timers only while one of these is on. */
	public static boolean timingEnabled;
	/**
	 * The second switch RollingTimer.create checks; see timingEnabled.
	 */
	public static boolean profilingEnabled;

	/** Non-zero: PublishDialog keeps its mode selection and the compiled state. */
	private static int flag = 1;
	private static int altFlag;
	private static int primary;
	/** Non-zero: DialogLauncher's colour and cancel handlers stop after their own step. */
	private static int secondary = 1;
	private static int table;
	private static boolean state;

	private Flags() {
	}

	/**
	 * Synchronized, so a value one thread stores is seen by the next reader.
	 */
	public static synchronized int flagValue() {
		return flag;
	}

	public static synchronized void storeFlag(int value) {
		flag = value;
	}

	public static int altFlagValue() {
		return altFlag;
	}

	public static int primaryValue() {
		return primary;
	}

	public static int secondaryValue() {
		return secondary;
	}

	public static int get() {
		return table;
	}

	/**
	 * Reads the same field as sampleState; setState writes both.
	 */
	public static synchronized boolean stopState() {
		return state;
	}

	public static synchronized boolean sampleState() {
		return state;
	}

	public static synchronized void setState(boolean value) {
		state = value;
	}

	public static JColorChooser createChooser() {
		// Makes a fresh chooser on every call; none is shared.
		return new JColorChooser();
	}
}
