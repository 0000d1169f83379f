package unnamed;

/** Run-state counters of the task runners (see {@link Counter}). */
public class Counter2 extends Counter {

	/**
	 * This field hides Counter's level: level() reads this one, while getLevel() reads Counter's.
	 */
	private static int level;

	protected Counter2() {
	}

	public static int level() {
		return level;
	}
}
