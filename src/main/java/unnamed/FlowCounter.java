package unnamed;

/** Run-state counter of the tile generator (see {@link Counter}). */
public class FlowCounter extends Counter {

	/**
	 * Private constructor: the class is never instantiated.
	 */
	private FlowCounter() {
	}
}
