package unnamed;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.time.Instant;

/**
 * The times of the running program.
 */
public class TimeUtil
{
	/** A count of milliseconds above this is a point in time, below it a duration. */
	private static final long INSTANT_THRESHOLD = Duration.ofDays(3650).toMillis();

	private TimeUtil()
	{
	}

	/** When the JVM started, in milliseconds since the epoch. */
	public static long getStartTime()
	{
		return ManagementFactory.getRuntimeMXBean().getStartTime();
	}

	/** How long the JVM has run, in milliseconds. */
	public static long getUptime()
	{
		return ManagementFactory.getRuntimeMXBean().getUptime();
	}

	/**
	 * Milliseconds as a text: a point in time as an ISO instant, a duration as
	 * hours, minutes and seconds.
	 */
	public static String format(long millis)
	{
		if (millis >= INSTANT_THRESHOLD)
			return Instant.ofEpochMilli(millis).toString();
		Duration duration = Duration.ofMillis(millis);
		// 3723004 ms gives "1:02:03.004"; hours don't wrap at 24.
		return String.format("%d:%02d:%02d.%03d", duration.toHours(), duration.toMinutesPart(),
				duration.toSecondsPart(), duration.toMillisPart());
	}

	/**
	 * Lets the other threads run before going on, if {@code yield} is set.
	 */
	public static void pause(Boolean yield)
	{
		// A null yield counts as not set.
		if (Boolean.TRUE.equals(yield))
			Thread.yield();
	}
}
