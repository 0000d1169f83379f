package unnamed;

public abstract class AbstractPairListener implements PairListener
{
	@Override
	public void onPair(final Pair2 pair)
	{
		// Default implementation does nothing
	}
}
