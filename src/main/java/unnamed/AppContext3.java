package unnamed;

/**
 * What a command frame hands the action commands of its controls to.
 */
public interface AppContext3 {

	/**
	 * Receives the action command string of a control in the frame.
	 */
	void dispatchCommand(String command);

	/** The run-state flag the command frames test (see {@link Counter}). */
	static int getFlag() {
		return Counter.getCount();
	}
}
