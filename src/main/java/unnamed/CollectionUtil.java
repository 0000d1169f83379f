package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Emptiness checks and the first element of collections, arrays and strings.
 */
public final class CollectionUtil
{
	private CollectionUtil()
	{
	}

	public static boolean isEmpty(Collection<?> collection)
	{
		return collection == null || collection.isEmpty();
	}

	/**
	 * A null array counts as empty, like a null collection.
	 */
	public static boolean isEmpty(Object[] array)
	{
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	/** the first element of the collection, or null when it is empty */
	public static <T> T first(Collection<? extends T> collection)
	{
		// Null comes back both for an empty collection and when the first element is itself null.
		if (isEmpty(collection))
			return null;
		// For a collection without order, "first" is whatever its iterator gives first.
		Iterator<? extends T> iterator = collection.iterator();
		return iterator.next();
	}
}
