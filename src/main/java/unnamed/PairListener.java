package unnamed;

/** Told of each pair of values (original, new) that is handed on. */
public interface PairListener {

	/**
	 * Called once for each pair as it is handed on.
	 */
	void onPair(Pair2 pair);
}
