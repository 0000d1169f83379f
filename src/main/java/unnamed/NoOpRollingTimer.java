/*
 * Timer that records nothing; its start and sampling calls return handles whose close has no
 * effect, so callers need no enablement checks.
 */
package unnamed;

class NoOpRollingTimer extends RollingTimer
{

	NoOpRollingTimer(String name, int windowSize)
	{
		super(name, windowSize);
	}

	@Override
	public Stopper startTiming(long weight)
	{
		return stopper;
	}

	@Override
	public void stop()
	{
	}

	@Override
	public Stopper startSamplingAt(long weight)
	{
		return new NoOpHandle();
	}

}
