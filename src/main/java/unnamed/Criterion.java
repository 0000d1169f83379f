package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/**
 * One condition of a filter rule: the named column of a value compared with a
 * reference value, by an operation (contains, starts with, at least, at most),
 * the two read as text or as decimal numbers.
 */
public class Criterion
{
	private final String column;
	private final ColumnType2 operation;
	private final Object reference;
	private final MatchMode mode;

	/**
	 * @param column the column (map key, field or getter) read from a value; null or empty reads the value itself
	 */
	public Criterion(String column, ColumnType2 operation, Object reference, MatchMode mode)
	{
		this.column = column;
		this.operation = operation;
		this.reference = reference;
		this.mode = mode;
	}

	/** the value type a filter's text names (the constant's name, with or without its prefix) */
	public static MatchMode parseType(String text)
	{
		for (MatchMode m : MatchMode.values())
			if (namedBy(m.name(), text))
				return m;
		return null;
	}

	/** the operation a filter's text names (the constant's name, with or without its prefix) */
	public static ColumnType2 parseCondition(String text)
	{
		for (ColumnType2 t : ColumnType2.values())
			if (namedBy(t.name(), text))
				return t;
		return null;
	}

	private static boolean namedBy(String name, String text)
	{
		// "O_STARTS_WITH" is matched by "starts_with" or the full name, ignoring case; a name
		// without '_' has indexOf -1, so it is compared whole.
		return name.equalsIgnoreCase(text) || name.substring(name.indexOf('_') + 1).equalsIgnoreCase(text);
	}

	public boolean matches(Object value)
	{
		Object actual = columnOf(value);
		// A missing column value or a null reference never matches.
		if (actual == null || reference == null)
			return false;
		if (mode == MatchMode.V_DECIMAL)
		{
			// In decimal mode both sides must read as numbers, or the condition fails.
			Double a = toDouble(actual), r = toDouble(reference);
			if (a == null || r == null)
				return false;
			// The ordering operations use the numbers, while contains and starts-with still use
			// the texts. For example, 10 >= 9 as numbers, though "10" sorts before "9".
			return compare(Double.compare(a, r), actual.toString(), reference.toString());
		}
		String a = actual.toString(), r = reference.toString();
		return compare(a.compareTo(r), a, r);
	}

	private boolean compare(int order, String actual, String expected)
	{
		// With no operation, the condition is a case-sensitive contains.
		if (operation == null)
			return actual.contains(expected);
		return switch (operation)
		{
			case O_CONTAINS_CASE_SENSITIVE -> actual.contains(expected);
			case O_STARTS_WITH -> actual.startsWith(expected);
			case O_HIGHER_OR_EQUAL -> order >= 0;
			case O_LESS_OR_EQUAL -> order <= 0;
		};
	}

	private static Double toDouble(Object value)
	{
		if (value instanceof Number n)
			return n.doubleValue();
		try
		{
			// The text is trimmed, so " 3.5 " reads as 3.5.
			return Double.valueOf(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** reads the column of the value: a map entry, a public field or a getter */
	private Object columnOf(Object value)
	{
		if (value == null || column == null || column.isEmpty())
			return value;
		// PropertyMap is tested before the general Map.
		if (value instanceof PropertyMap map)
			return map.get(column);
		if (value instanceof Map<?, ?> map)
			return map.get(column);
		try
		{
			// getField finds public fields only, including inherited ones.
			Field field = value.getClass().getField(column);
			return field.get(value);
		}
		catch (ReflectiveOperationException e)
		{
			// no such field: try the getter
		}
		try
		{
			// For example, column "name" calls a public getName(). If it is missing or throws, the
			// result is null, so the condition does not match.
			Method getter = value.getClass().getMethod("get" + column.substring(0, 1).toUpperCase(Locale.ROOT) + column.substring(1));
			return getter.invoke(value);
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}
}
