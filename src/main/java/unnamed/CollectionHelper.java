package unnamed;

import java.util.Arrays;
import java.util.Collection;

/** Collection and array helpers. */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    /** The items of the first array, then those of the second. */
    public static <T> T[] concat(T[] first, T[] second) {
        // The result keeps first's runtime type: lengths 2 and 3 give 5 items, with second
        // starting at index 2.
        T[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
