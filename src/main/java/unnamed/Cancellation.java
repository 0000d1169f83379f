package unnamed;

/** Whether the user gave up a running job. */
public class Cancellation {

	/**
	 * Volatile, so a cancel from one thread is seen by a job running on another.
	 */
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
