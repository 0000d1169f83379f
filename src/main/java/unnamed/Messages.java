package unnamed;

import java.text.MessageFormat;

import javax.swing.SwingConstants;

/**
 * A message of the user interface: a key of the resource bundle and the
 * arguments put into its text. The text is looked up (see {@link Localizer})
 * each time the message is shown, so it follows a change of language. A message
 * without a key stands for its arguments themselves.
 */
public class Messages
{
	/** The message of a component that takes its default text: none. */
	public static final Messages DEFAULT = new Messages(null);
	/** The empty message. */
	public static final Messages EMPTY = new Messages(null);
	/** The message of a component that has no text key of its own. */
	public static final Messages defaultKey = new Messages(null);
	/** The message of a field label that has no text of its own. */
	public static final Messages label = new Messages(null);
	/** Position of a status message: at the top. */
	public static final int STATUS_TOP = SwingConstants.TOP;

	private final String key;
	private final Object[] arguments;

	public Messages(String key)
	{
		// With no arguments, the key's text is shown as written, without MessageFormat.
		this(key, new Object[0]);
	}

	public Messages(String key, Object... arguments)
	{
		this.key = key;
		// A null array becomes empty, so toString and localize never see null.
		this.arguments = arguments != null ? arguments : new Object[0];
	}

	/**
	 * The text of the key in the current locale with the arguments put in.
	 */
	public static String get(String key, Object... arguments)
	{
		return localize(key, arguments);
	}

	public static String format(String key, Object... arguments)
	{
		return localize(key, arguments);
	}

	public static String localize(String key, Object[] arguments)
	{
		// Without arguments the pattern is returned unformatted, so quotes and braces stay as
		// written.
		String pattern = Localizer.get(key);
		if (arguments == null || arguments.length == 0)
			return pattern;
		try
		{
			// Formatted in the current locale, so numbers and dates follow it.
			return new MessageFormat(pattern, Localizer.current()).format(arguments);
		}
		catch (IllegalArgumentException e)
		{
			// A pattern that MessageFormat cannot parse is shown raw rather than failing.
			return pattern;
		}
	}

	/**
	 * Tells whether the resource bundle holds a text for the key.
	 */
	public static boolean isValid(String key)
	{
		return Localizer.has(key);
	}

	@Override
	public String toString()
	{
		if (key != null)
			return localize(key, arguments);
		// Without a key the arguments are joined with no separator: ("a", 1) gives "a1", and none
		// gives "".
		StringBuilder text = new StringBuilder();
		for (Object argument : arguments)
			text.append(argument);
		return text.toString();
	}
}
