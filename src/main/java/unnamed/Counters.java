package unnamed;

/** Run-state counters of the panels (see {@link Counter}). */
public class Counters extends Counter {

	private Counters() {
	}

	/**
	 * Both getters read Counter's shared count, so they always return the same number.
	 */
	public static int getPanelCount() {
		return getCount();
	}

	public static int getSearchCount() {
		return getCount();
	}
}
