package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A map of named values, kept in the order they were put, with getters that
 * read a value as a given type. Values read from settings text are strings;
 * the typed getters convert them and fall back to the default given when a
 * value is missing or can't be read as the type.
 */
public class PropertyMap
{
	/**
	 * Put order is kept: keys() and keyAt() depend on it.
	 */
	private final Map<Object, Object> values = new LinkedHashMap<>();
	/** A second value kept with a key (e.g. the settings beside the item of a node). */
	private final Map<Object, Object> secondary = new LinkedHashMap<>();

	public Object get(Object key)
	{
		return values.get(key);
	}

	public <T> T get(String key, Class<T> type)
	{
		return get(key, type, null);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, Class<T> type, T defaultValue)
	{
		// A missing value and one that can't be read as the type both give the default. Through
		// the two-argument get, that default is null.
		Object value = convert(values.get(key), type);
		return value != null ? (T) value : defaultValue;
	}

	public Object getValue(Object key)
	{
		return values.get(key);
	}

	public Object lookup(Object key)
	{
		return values.get(key);
	}

	public String lookup(String key, String defaultValue)
	{
		return getString(key, defaultValue);
	}

	public Object put(Object key, Object value)
	{
		return values.put(key, value);
	}

	/** Puts the value and the second value of the key. */
	public Object put(Object key, Object value, Object second)
	{
		// A put without a second value leaves any earlier second value of the key in place.
		secondary.put(key, second);
		return values.put(key, value);
	}

	public Object getSecondary(Object key)
	{
		return secondary.get(key);
	}

	public Object putValue(Object key, Object value)
	{
		return values.put(key, value);
	}

	public void putAll(PropertyMap other)
	{
		// Only the values are copied, not the second values. A null map adds nothing.
		if (other != null)
			values.putAll(other.values);
	}

	public boolean containsKey(Object key)
	{
		return values.containsKey(key);
	}

	public boolean hasKey(String key)
	{
		return values.containsKey(key);
	}

	public boolean has(String key)
	{
		return values.containsKey(key);
	}

	public boolean contains(String key)
	{
		return values.containsKey(key);
	}

	public String getString(String key, String defaultValue)
	{
		Object value = values.get(key);
		return value != null ? value.toString() : defaultValue;
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		// The default is never null, so the unboxed result is always defined.
		return get(key, Boolean.class, defaultValue);
	}

	/** The integer value of a key of any type (a count by type id). */
	public int getInt(Object key, int defaultValue)
	{
		// Only Number values count here: the string "5" gives the default, unlike getInt(String).
		return values.get(key) instanceof Number number ? number.intValue() : defaultValue;
	}

	public int getInt(String key, int defaultValue)
	{
		// Strings are read as double, then cut: "2.9" gives 2.
		return get(key, Integer.class, defaultValue);
	}

	public float getFloat(String key, float defaultValue)
	{
		return get(key, Float.class, defaultValue);
	}

	public double getDouble(String key, double defaultValue)
	{
		return get(key, Double.class, defaultValue);
	}

	public int size()
	{
		return values.size();
	}

	public void clear()
	{
		values.clear();
		secondary.clear();
	}

	public Object[] keys()
	{
		return values.keySet().toArray();
	}

	/**
	 * The key at the given place in the order the values were put.
	 */
	public Object keyAt(int index)
	{
		// The keys are walked from the start each time, so the cost grows with the index.
		if (index < 0 || index >= values.size())
			throw new IndexOutOfBoundsException(index);
		Iterator<Object> keys = values.keySet().iterator();
		for (int i = 0; i < index; i++)
			keys.next();
		return keys.next();
	}

	/**
	 * The entries, in order; the values are of whatever type was put.
	 */
	@SuppressWarnings("rawtypes")
	public Set entrySet()
	{
		return values.entrySet();
	}

	@SuppressWarnings("rawtypes")
	public Set entries()
	{
		return values.entrySet();
	}

	/**
	 * Puts the values of a settings text: one {@code key=value} a line.
	 */
	public void load(String text)
	{
		if (text == null)
			return;
		Properties properties = new Properties();
		try
		{
			// A StringReader has no real I/O, so the IOException is only rethrown unchecked.
			properties.load(new StringReader(text));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		// Properties keeps no line order, so loaded keys are put in no set order. A key already
		// there gets the new string.
		for (String name : properties.stringPropertyNames())
			values.put(name, properties.getProperty(name));
	}

	@Override
	public String toString()
	{
		return values.toString();
	}

	private static Object convert(Object value, Class<?> type)
	{
		if (value == null || type == null)
			return value;
		Class<?> boxed = box(type);
		// A value already of the type is returned as it is, without going through text.
		if (boxed.isInstance(value))
			return value;
		String text = value.toString().trim();
		try
		{
			if (boxed == Boolean.class)
			{
				// Any non-zero number reads true: 0.5 gives true.
				if (value instanceof Number)
					return ((Number) value).doubleValue() != 0.0;
				// Only "true" or "false" are read, with case ignored. "yes" gives null and so the
				// caller's default.
				if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
					return Boolean.valueOf(text);
				return null;
			}
			if (Number.class.isAssignableFrom(boxed))
			{
				// Text is read as a double and then narrowed: "3.7" as Integer gives 3, and "1e10"
				// as Integer gives Integer.MAX_VALUE.
				Number number = value instanceof Number ? (Number) value : Double.valueOf(text);
				if (boxed == Integer.class)
					return number.intValue();
				if (boxed == Long.class)
					return number.longValue();
				if (boxed == Float.class)
					return number.floatValue();
				if (boxed == Double.class)
					return number.doubleValue();
				if (boxed == Short.class)
					return number.shortValue();
				if (boxed == Byte.class)
					return number.byteValue();
			}
			// Any value reads as String through its toString.
			if (boxed == String.class)
				return value.toString();
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		// Any other type, such as Character, gives null and so the default.
		return null;
	}

	private static Class<?> box(Class<?> type)
	{
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		if (type == char.class)
			return Character.class;
		// Every primitive but void is handled above.
		return Void.class;
	}
}
