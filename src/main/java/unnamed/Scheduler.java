package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a background thread at intervals.
 */
public class Scheduler {

	/**
	 * A single daemon thread runs every task in turn. A slow task delays the others, and the
	 * thread does not keep the JVM running.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "scheduler");
		thread.setDaemon(true);
		return thread;
	});

	private Scheduler() {
	}

	/** Runs the task every {@code periodMillis} milliseconds, the first time after one period. */
	public static ScheduledFuture<?> schedule(Runnable task, long periodMillis) {
		// The delay is fixed: each period counts from the end of one run to the start of the next.
		return executor.scheduleWithFixedDelay(task, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
	}

	/** Runs the task once after the delay (nanoseconds), which is counted in whole ticks of the given length. */
	public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long tickNanos) {
		// The delay is rounded down to whole ticks: 2,500,000 ns with 1,000,000 ns ticks waits
		// 2,000,000 ns. A delay under one tick runs at once, and a zero tick throws
		// ArithmeticException.
		return executor.schedule(task, delayNanos / tickNanos * tickNanos, TimeUnit.NANOSECONDS);
	}
}
