package unnamed;

import java.time.Duration;

/** The time a run has taken, as text. */
public final class Environment {
	private Environment() {
	}

	/** The time since the start (milliseconds of the epoch), as a duration. */
	public static String elapsedSince(long start) {
		return Duration.ofMillis(System.currentTimeMillis() - start).toString();
	}

	public static String formatElapsed(long start) {
		return elapsedSince(start);
	}
}
