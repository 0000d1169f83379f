package unnamed;

/**
 * The count of rule self-tests run while a rule tag is set (CompositeRule.main).
 */
public final class JoFormCore
{
	/**
	 * A single static count, shared by the whole program and starting at zero.
	 */
	private static int callCount;

	private JoFormCore()
	{
	}

	public static int getCallCount()
	{
		return callCount;
	}

	public static void setCallCount(int count)
	{
		callCount = count;
	}
}
