package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * Applies a locale to the JVM and to Swing: the display part (texts, new
 * components) and the format part (numbers, dates) separately.
 */
public class LocaleManager
{
	private LocaleManager()
	{
	}

	/**
	 * Applies the locale to both the display and the formats.
	 */
	public static void setLocale(Locale locale)
	{
		applyLocale(locale);
		applyFormatLocale(locale);
	}

	/**
	 * Applies the locale to the display: texts and the components made from now on.
	 */
	public static void applyLocale(Locale locale)
	{
		if (locale == null)
			return;
		Locale.setDefault(Locale.Category.DISPLAY, locale);
		JComponent.setDefaultLocale(locale);
	}

	/**
	 * Applies the locale to the formatting of numbers and dates.
	 */
	public static void applyFormatLocale(Locale locale)
	{
		if (locale == null)
			return;
		Locale.setDefault(Locale.Category.FORMAT, locale);
	}

	/**
	 * Puts back the display locale that was in force before a change was tried.
	 */
	public static void restoreLocale(Locale locale)
	{
		applyLocale(locale);
	}
}
