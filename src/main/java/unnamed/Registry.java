package unnamed;

/**
 * The registry of the run-state counters (see {@link Counter}): null while none are
 * registered, the normal path of the notification cards.
 */
public final class Registry {
	/**
	 * Stays null, because nothing in this class assigns it.
	 */
	private static Counter[] counters;

	private Registry() {
	}

	public static synchronized Counter[] getCounters() {
		return counters;
	}
}
