/*
 * Records one sample's start time and, on close, writes the elapsed nanoseconds into its owner's
 * reserved slot.
 */
package unnamed;

final class SampleHandle implements Stopper
{
	final long startNanos;
	final int index;
	final RollingTimer owner;

	SampleHandle(RollingTimer owner, int index)
	{
		this.owner = owner;
		this.index = index;
		startNanos = System.nanoTime();
	}

	@Override
	public void close()
	{
		owner.durations[index] = System.nanoTime() - startNanos;
	}

}
