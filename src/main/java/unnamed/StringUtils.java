package unnamed;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Small checks and conversions of texts, paths, collections and numbers.
 */
public class StringUtils
{
	/** The action of a menu entry that does nothing. */
	public static final Runnable EMPTY_ACTION = () -> {
	};
	/** An action that does nothing. */
	public static final Runnable NOOP = EMPTY_ACTION;

	private StringUtils()
	{
	}

	public static boolean isEmpty(CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> items)
	{
		return items == null || items.isEmpty();
	}

	public static boolean isEmpty(Object[] items)
	{
		return items == null || items.length == 0;
	}

	public static boolean isEmpty(Path path)
	{
		// A path counts as empty when its text is empty.
		return path == null || path.toString().isEmpty();
	}

	public static boolean isNullOrEmpty(Collection<?> items)
	{
		// This and the path variants below give the same answers as isEmpty.
		return isEmpty(items);
	}

	public static boolean isEmptyPath(Path path)
	{
		return isEmpty(path);
	}

	public static boolean isMissing(Path path)
	{
		return isEmpty(path);
	}

	public static boolean isNull(Path path)
	{
		return isEmpty(path);
	}

	public static boolean isBlank(String text)
	{
		return text == null || text.isBlank();
	}

	public static boolean isBlank(Path path)
	{
		return path == null || path.toString().isBlank();
	}

	/**
	 * True when there is no text, or only blank ones.
	 */
	public static boolean isBlank(String[] texts)
	{
		// A null or empty array counts as blank.
		if (texts == null)
			return true;
		for (String text : texts)
			if (!isBlank(text))
				return false;
		return true;
	}

	/**
	 * True when the table has no row that holds a non-blank cell.
	 */
	public static boolean isEmptyTable(String[][] rows)
	{
		// Null rows count as blank.
		if (rows == null)
			return true;
		for (String[] row : rows)
			if (!isBlank(row))
				return false;
		return true;
	}

	/**
	 * Equality of two values, arrays compared element by element.
	 */
	public static boolean equal(Object a, Object b)
	{
		// Nested arrays are compared deeply, and two nulls are equal.
		return Objects.deepEquals(a, b);
	}

	/**
	 * Whether two texts are the same once trimmed, ignoring case if asked.
	 */
	public static boolean matches(String text, String expected, boolean ignoreCase)
	{
		if (text == null || expected == null)
			return text == expected;
		return ignoreCase ? text.trim().equalsIgnoreCase(expected.trim()) : text.trim().equals(expected.trim());
	}

	public static String trim(String text)
	{
		return text == null ? "" : text.trim();
	}

	/**
	 * The text in composed Unicode form, trimmed, runs of white space made one space.
	 */
	public static String normalize(String text)
	{
		if (text == null)
			return "";
		// NFC first, so composed and decomposed forms come out equal. "  a \t b " becomes "a b".
		return Normalizer.normalize(text, Normalizer.Form.NFC).trim().replaceAll("\\s+", " ");
	}

	public static String join(String separator, Collection<?> items)
	{
		if (items == null)
			return "";
		return join(separator, items.toArray());
	}

	public static String join(String separator, Object... items)
	{
		if (items == null)
			return "";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++)
		{
			// A null separator joins the items with nothing between them.
			if (i > 0 && separator != null)
				text.append(separator);
			// A null item appends "null".
			text.append(items[i]);
		}
		return text.toString();
	}

	/**
	 * The pattern with its {0}, {1}… places filled with the arguments.
	 */
	public static String format(String pattern, Object[] arguments)
	{
		if (pattern == null)
			return "";
		try
		{
			// Single quotes in the pattern are escapes for MessageFormat. A malformed pattern
			// comes back unformatted.
			return MessageFormat.format(pattern, arguments);
		}
		catch (IllegalArgumentException e)
		{
			return pattern;
		}
	}

	/**
	 * The number in the current format locale, with at most three decimals.
	 */
	public static String format(double value)
	{
		// A new format on every call, as NumberFormat is not thread-safe. Without grouping,
		// 1234.56789 gives "1234.568" in an English locale.
		NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT));
		format.setMaximumFractionDigits(3);
		format.setGroupingUsed(false);
		return format.format(value);
	}

	/**
	 * An angle given in the unit: the number as {@link #format(double)} gives it,
	 * followed by the unit's symbol.
	 */
	public static String format(double value, AngleUnit unit)
	{
		return format(value) + (unit != null ? unit.getSymbol() : "");
	}

	public static String formatNumber(Double value)
	{
		return value == null ? "" : format(value.doubleValue());
	}

	/**
	 * The three coordinates of a point, the separator between them.
	 */
	public static String formatPoint(double x, double y, double z, String separator)
	{
		return join(separator, format(x), format(y), format(z));
	}

	public static double parseDouble(String text)
	{
		// Null text throws NullPointerException; bad text throws NumberFormatException.
		return Double.parseDouble(text.trim());
	}

	public static double round(double value, int decimals)
	{
		// BigDecimal cannot hold NaN or infinities, so they pass through unchanged.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		// Going through Double.toString rounds the decimal as printed: round(2.675, 2) gives 2.68,
		// where new BigDecimal(2.675) would give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** The presets of the strengths, in their order, as the builder makes them. */
	public static java.util.List<ColorPreset> toList(ColorBuilder builder, PresetStrength... strengths)
	{
		java.util.List<ColorPreset> presets = new java.util.ArrayList<>();
		for (PresetStrength strength : strengths)
			presets.add(builder.presetOf(strength));
		return presets;
	}

	public static double clamp(double value, double min, double max)
	{
		// When min > max the result is min; NaN passes through.
		return Math.max(min, Math.min(max, value));
	}

	public static float clamp(float value, float min, float max)
	{
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The constant named by the text, case ignored; the default when there is none.
	 */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E defaultValue)
	{
		if (name == null || name.isBlank())
			return defaultValue;
		// The name is trimmed, and the first constant matching it ignoring case is returned.
		for (E constant : type.getEnumConstants())
			if (constant.name().equalsIgnoreCase(name.trim()))
				return constant;
		return defaultValue;
	}

	/**
	 * The value as the type; null when it is another type, or an error if the value is required.
	 */
	public static <T> T cast(Object value, Class<T> type, boolean required)
	{
		// A null value is never an instance, so it gives null, or an exception when required.
		if (type.isInstance(value))
			return type.cast(value);
		if (required)
			throw new ClassCastException(String.valueOf(value));
		return null;
	}

	/**
	 * The object to lock on: the owner when there is one, else the fallback.
	 */
	public static Object lock(Object owner, Object fallback)
	{
		return owner != null ? owner : fallback;
	}

	/**
	 * Deletes the files whose name begins with the prefix in the directory,
	 * and in its subdirectories if asked.
	 */
	public static void clearFiles(Path directory, String prefix, boolean recursive)
	{
		if (directory == null || !Files.isDirectory(directory))
			return;
		// With no prefix, every regular file matches.
		String start = prefix == null ? "" : prefix;
		List<Path> matches = new ArrayList<>();
		// walk descends into subdirectories and list does not. Matches are collected before any
		// deletion, and a listing error deletes nothing.
		try (Stream<Path> files = recursive ? Files.walk(directory) : Files.list(directory))
		{
			files.filter(Files::isRegularFile)
					.filter(p -> p.getFileName().toString().startsWith(start))
					.forEach(matches::add);
		}
		catch (IOException e)
		{
			return;
		}
		for (Path match : matches)
			match.toFile().delete();
	}
}
