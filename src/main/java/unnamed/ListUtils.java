package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists from arrays. */
public final class ListUtils {

    private ListUtils() {
    }

    /** A list (that may be changed) of the items. */
    public static <T> List<T> asList(T[] items) {
        // Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
        return new ArrayList<>(Arrays.asList(items));
    }
}
