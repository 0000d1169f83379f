/*
 * Holds a fixed first value and a replaceable second value, plus a shared static string array;
 * constructing a pair increments Counter's count whenever that array is set.
 */
package unnamed;

public class Pair2
{
	private Object _orig = null;

	private Object _new;
	private static String[] sharedStrings;

	static
	{
		if (getSharedStrings() != null) setSharedStrings(new String[3]);
	}

	/**
	 * Arguments come second value first: p_second becomes getSecond's result and p_first becomes
	 * getFirst's.
	 */
	public Pair2(final Object p_second, final Object p_first)
	{
		_new = p_second;
		_orig = p_first;
		if (getSharedStrings() != null) Counter.setCount(Counter.getCount() + 1);
	}

	public Object getFirst()
	{
		return this._orig;
	}

	public Object getSecond()
	{
		return this._new;
	}

	public void setSecond(Object p_value)
	{
		this._new = p_value;
	}

											public static void setSharedStrings(String[] arrayOfString)
	{
		sharedStrings = arrayOfString;
	}
	public static String[] getSharedStrings()
	{
		return sharedStrings;
	}
}
