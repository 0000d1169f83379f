package unnamed;

/**
 * The parts of a text report that stand before its lines: each constant has
 * the mark that begins its lines.
 */
public enum MessageBundle
{
	/**
	 * Each constant's mark is what begins the lines of its part.
	 */
	header("#");

	private final String mark;

	MessageBundle(String mark)
	{
		this.mark = mark;
	}

	public String value()
	{
		return mark;
	}

	/**
	 * One entry of the part: its label followed by its value.
	 */
	public String entry(String label, Object value)
	{
		// A null label gives just the value, and a null value is written as "null".
		return (label != null ? label : "") + value;
	}
}
