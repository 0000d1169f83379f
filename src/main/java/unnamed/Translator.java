package unnamed;

/**
 * Translates keys into texts of the current locale (see {@link Localizer}).
 */
public class Translator
{
	private Translator()
	{
	}

	/**
	 * Passes the key to Localizer and returns its result unchanged.
	 */
	public static String translate(String key)
	{
		return Localizer.translate(key);
	}
}
