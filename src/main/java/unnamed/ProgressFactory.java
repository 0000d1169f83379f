package unnamed;

/** Makes the progress tasks of jobs. */
public final class ProgressFactory {
	private ProgressFactory() {
	}

	/** A running task of the title, not started yet. */
	public static ProgressTask create(String title) {
		// Starts with an empty message and 0 percent done.
		return new ProgressTask(title, "", 0f);
	}
}
