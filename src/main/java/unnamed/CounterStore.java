package unnamed;

/** Holds the licence dialogs' state token (see {@link Counter}); unset on the normal path. */
public class CounterStore {

	private static Counter[] counters;

	private CounterStore() {
	}

	public static Counter[] getCounters() {
		return counters;
	}

	/**
	 * The array itself is stored, not a copy; null unsets the token.
	 */
	public static void setCounters(Counter[] counters) {
		CounterStore.counters = counters;
	}
}
