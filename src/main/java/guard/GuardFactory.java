package guard;

import unnamed.Guard;

/** Hands out the guard in force: the shared flags and counters the views check. */
public class GuardFactory {

	/**
	 * One instance for the program's life; every caller shares its state.
	 */
	private static final Guard CURRENT = new Guard();

	public static Guard current() {
		return CURRENT;
	}
}
