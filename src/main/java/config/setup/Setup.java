package config.setup;

import unnamed.Log;

/** Prepares a console tool's run. */
public final class Setup {
	private Setup() {
	}

	/** Starts the run's clock (the log's start time). */
	public static void init() {
		// Calling it again resets the start time.
		Log.startTime = Log.now();
	}
}
