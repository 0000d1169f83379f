/*
 * Null-tolerant emptiness check for collections: a null collection counts as empty.
 */
package unnamed;

import java.util.Collection;

/** Collection checks. */
public final class CollectionTools {

    private CollectionTools() {
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
