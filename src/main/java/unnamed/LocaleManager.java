package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;

/**
 * Applies a locale to the JVM and to Swing: the display part (texts, new
 * components) and the format part (numbers, dates) separately.
 */
@SuppressWarnings("deprecation")
public class LocaleManager
{
	/** The observers of the way values of each kind of unit are shown. */
	private static final Map<Class<?>, UnitObservers> unitObservers = new ConcurrentHashMap<>();

	/** The observers of the display locale. */
	private static final UnitObservers displayObservers = new UnitObservers();

	private LocaleManager()
	{
	}

	/** Tells the observer when the display locale changes (the locale is handed on). */
	public static void register(Observer observer)
	{
		displayObservers.addObserver(observer);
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
		// A null locale changes nothing and notifies no one.
		if (locale == null)
			return;
		// Only the DISPLAY category changes, so number and date formats keep their locale.
		Locale.setDefault(Locale.Category.DISPLAY, locale);
		// Only components created after this call take the new locale.
		JComponent.setDefaultLocale(locale);
		// Observers receive the new locale as the argument of update.
		displayObservers.changed(locale);
	}

	/**
	 * Applies the locale to the formatting of numbers and dates.
	 */
	public static void applyFormatLocale(Locale locale)
	{
		if (locale == null)
			return;
		Locale.setDefault(Locale.Category.FORMAT, locale);
		// Every unit kind is told, whichever unit its observers were registered with.
		for (UnitObservers observers : unitObservers.values())
			observers.changed(locale);
	}

	/**
	 * Tells the observer when values in units of the kind of the given unit are
	 * shown otherwise: when the format locale changes.
	 */
	public static void addObserver(Observer observer, Enum<?> unit)
	{
		// Grouped by the enum class of the unit, so all constants of one enum share a group, even
		// constants with their own bodies.
		unitObservers.computeIfAbsent(unit.getDeclaringClass(), k -> new UnitObservers()).addObserver(observer);
	}

	/**
	 * Reads a value of the dimension as the user types it: a length (in metres
	 * when it ends with a unit symbol) or an angle (converted into radians when
	 * it ends with a unit symbol). Null when the text is not a value.
	 */
	public static Quantity<?> parse(String text, Dimension2 dimension)
	{
		switch (dimension)
		{
			case LENGTH:
			{
				Double metres = LengthUnit.parse(text);
				return metres != null ? new Quantity<>(LengthUnit.METRE, metres) : null;
			}
			case ANGLE:
				return AngleUnit.RADIAN.parse(text, true);
			default:
				return null;
		}
	}

	private static final class UnitObservers extends Observable
	{
		void changed(Object argument)
		{
			// notifyObservers sends nothing unless setChanged was called first.
			setChanged();
			notifyObservers(argument);
		}
	}

	/**
	 * Puts back the display locale that was in force before a change was tried.
	 */
	public static void restoreLocale(Locale locale)
	{
		// Only the display part is put back; formats stay as they are.
		applyLocale(locale);
	}
}
