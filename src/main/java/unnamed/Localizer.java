package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the current locale and looks texts up in the program's resource bundle.
 * A key with no text in the bundle (or no bundle at all) stands for itself.
 */
public class Localizer
{
	/** Base name of the resource bundle holding the translated texts. */
	static final String BUNDLE_NAME = "i18n.messages";

	private static Locale locale;
	private static ResourceBundle bundle;

	private Localizer()
	{
	}

	/**
	 * Starts with the default locale of the machine.
	 */
	public static void init()
	{
		setLocale(Locale.getDefault());
	}

	/**
	 * Makes the locale current and loads its bundle when there is one.
	 */
	public static synchronized void setLocale(Locale newLocale)
	{
		// Null falls back to the JVM default locale.
		locale = newLocale != null ? newLocale : Locale.getDefault();
		try
		{
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		}
		catch (MissingResourceException e)
		{
			// With no bundle every key stands for itself.
			bundle = null;
		}
	}

	public static synchronized Locale current()
	{
		// Starts with the machine's default locale when setLocale never ran.
		if (locale == null)
			init();
		return locale;
	}

	/**
	 * Tells whether the bundle holds a text for the key.
	 */
	static synchronized boolean has(String key)
	{
		// Makes sure a locale and a bundle were chosen before the lookup.
		current();
		return key != null && bundle != null && bundle.containsKey(key);
	}

	/**
	 * The text of the key in the current locale, or the key itself.
	 */
	public static synchronized String get(String key)
	{
		// A null key gives an empty text, not the text "null".
		if (key == null)
			return "";
		return has(key) ? bundle.getString(key) : key;
	}

	public static String translate(String key)
	{
		return get(key);
	}
}
