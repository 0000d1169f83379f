package unnamed;

/**
 * A message of the user interface, as {@link Messages}.
 */
public class Messages2 extends Messages
{
	public static final Messages2 DEFAULT = new Messages2(null);
	/** The message of a group of buttons that has no text of its own. */
	public static final Messages2 group = new Messages2(null);

	public Messages2(String key)
	{
		// The same as a Messages with this key and no arguments.
		super(key);
	}
}
