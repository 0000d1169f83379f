/*
 * Records operation durations and weights in a fixed-size ring, then summarizes them as
 * milliseconds per unit of weight. startTiming and stop bracket one measurement at a time;
 * startSamplingAt instead gives each sample a SampleHandle that fills its reserved slot on close.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

/**
 * 
 * Simple class to time repeated, sequential operations.
 *
 */
public class RollingTimer
{
	private final String name;

	/**
	 * Ring buffer indexed by count modulo its length; -1 marks a sample whose handle has not been
	 * closed yet.
	 */
	final long[] durations;
	private final long[] weights;

	private final int windowSize;

	private int overflow = 0;

	private int count = 0;

	private long startNanos = -1;

	protected final Stopper stopper = this::stop;

	
	
	RollingTimer(final String name, final int windowSize)
	{
		durations = new long[windowSize];
		weights = new long[windowSize];
		this.windowSize = windowSize;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean isEveryNth(int nth)
	{
		return count%nth == 0;
	}

	public final Stopper start()
	{
		return startTiming(1L);
	}

	public Stopper startTiming(long weight)
	{
		// Only one startTiming/stop pair may be open at a time; stop resets startNanos to -1.
		if (startNanos != -1) throw new IllegalStateException(messages[0]);

		startNanos = System.nanoTime();
		weights[count%durations.length] = weight;

		// Subtracting windowSize from both leaves the slot count%windowSize unchanged: with a
		// window of 4, count 9 and overflow 5 become 5 and 1, and 5%4 equals 9%4.
		if(overflow > windowSize)
		{
			overflow -= windowSize;
			count -= windowSize;
		}

		return stopper;
	}

	public void stop()
	{
		boolean captureStackNow = Flags.stopState();
		final long duration = System.nanoTime() - startNanos;

		durations[count%durations.length] = duration;
		count++;

		if (count > windowSize) overflow++;

		startNanos = -1;

		if (Counter.getLevel() == 0) return;
		Flags.setState(!captureStackNow);
	}

	public void reset()
	{
		this.count = 0;
		this.overflow = 0;
	}

	/**
	 * Converts nanoseconds to milliseconds per weight unit; for example, 3,000,000 ns at weight 2
	 * gives 1.5.
	 */
	public DoubleSummaryStatistics summarize()
	{
		// milliseconds per unit of weight, skipping unfinished samples
		return IntStream.range(0, this.count - this.overflow)
			.filter(i -> durations[i] != -1 && weights[i] != 0)
			.mapToDouble(i -> durations[i]/(1_000_000.0*weights[i]))
			.summaryStatistics();
	}

	private static final String[] messages = { CommonExtensions2.加密("s`donri+hqxrsuoj+g~f+\u007d|quv${y+~uho~nyz8", 110, true), CommonExtensions2.加密("x}qfhzx~!`zs!zjx{qr", 83, true) };

	private static RollingTimer disabled = new NoOpRollingTimer(messages[1], 0);

	public static RollingTimer create(final String name, final int windowSize, boolean enabled)
	{
		// The shared disabled instance is returned when the caller, both global flags, or a
		// non-positive window rule out timing.
		if (!enabled || (!Flags.timingEnabled && !Flags.profilingEnabled) || windowSize <= 0) return disabled;
		return new RollingTimer(name, windowSize);
	}

	/**
	 * Same as startSamplingAt with a weight of 1.
	 */
	public final Stopper startSampling()
	{
		return startSamplingAt(1L);
	}

	/**
	 * Reserves a slot and returns a handle that records the elapsed time when closed.
	 */
	public Stopper startSamplingAt(long weight)
	{
		boolean pauseCaptureStack = Flags.sampleState();
		final int j;
		// The lock gives concurrent samplers distinct slots, while the handle's later writes
		// happen outside the lock.
		synchronized (durations)
		{
			j = this.count%this.windowSize;
			this.count++;

			if(this.overflow > this.windowSize)
			{
				this.overflow -= this.windowSize;
				this.count -= this.windowSize;
			}

			if(this.count > this.windowSize) this.overflow++;
		}

		durations[j] = -1L;
		weights[j] = weight;

		SampleHandle handle = new SampleHandle(this, j);

		if (pauseCaptureStack) Counter.setCount(Counter.getCount() + 1);

		return handle;
	}
}
