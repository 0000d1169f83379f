package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates now and as texts.
 */
public class DateFormats
{
	/** The layout of dates written in files. */
	static final String DATE_PATTERN = "yyyy-MM-dd";

	private DateFormats()
	{
	}

	public static Date now()
	{
		return new Date();
	}

	/**
	 * The date written with the pattern of {@link SimpleDateFormat}.
	 */
	public static String format(Date date, String pattern)
	{
		// A new formatter is made per call, so callers never share one; the user's format locale
		// is used.
		return new SimpleDateFormat(pattern, Locale.getDefault(Locale.Category.FORMAT)).format(date);
	}

	/**
	 * The date of now written with the pattern.
	 */
	public static String format(String pattern)
	{
		return format(now(), pattern);
	}

	/**
	 * Today's date, written the short way of the current locale.
	 */
	public static String currentDate()
	{
		return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault(Locale.Category.FORMAT)).format(now());
	}

	/**
	 * The format of dates written in files; a new one each time, as it is not thread-safe.
	 */
	public static DateFormat getDateFormat()
	{
		// Locale.ROOT writes file dates the same way on every machine: a four-digit year, then
		// month and day, joined by dashes.
		return new SimpleDateFormat(DATE_PATTERN, Locale.ROOT);
	}
}
