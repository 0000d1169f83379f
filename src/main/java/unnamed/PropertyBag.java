package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named values, kept in the order they were put. A bag keeps every value put under a key:
 * the values of one key are read back in the order they were put, and a key read more often
 * than it was written keeps giving its last value. With one value per key it reads like a map.
 */
public class PropertyBag {

    private final List<Map.Entry<Object, Object>> entries = new ArrayList<>();
    private final Map<Object, Integer> cursors = new HashMap<>();

    public void put(Object key, Object value) {
        entries.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    /** The next value of the key (see above); null where the key is not there. */
    public Object get(Object key) {
        // The number of values of this key read so far; a key never read starts at 0.
        int read = cursors.getOrDefault(key, 0);
        Object last = null;
        int seen = 0;
        for (Map.Entry<Object, Object> e : entries) {
            if (java.util.Objects.equals(e.getKey(), key)) {
                last = e.getValue();
                // The read-th value of the key, counting from 0, is returned and the cursor moves
                // on. With values a, b the reads give a, b, b, b.
                if (seen++ == read) {
                    cursors.put(key, read + 1);
                    return last;
                }
            }
        }
        // Past the last value the cursor stays put and the last value comes again; a key never put
        // gives null.
        return last;
    }

    public boolean getBoolean(Object key, boolean fallback) {
        Object v = get(key);
        if (v instanceof Boolean b) {
            return b;
        }
        // Any string but "true" (case and outer spaces ignored) reads false, not the fallback.
        return v instanceof String s ? Boolean.parseBoolean(s.trim()) : fallback;
    }

    public double getDouble(Object key, double fallback) {
        Object v = get(key);
        if (v instanceof Number n) {
            return n.doubleValue();
        }
        if (v instanceof String s) {
            try {
                return Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** Every key and value, in the order they were put. */
    public Collection<Map.Entry<Object, Object>> entrySet() {
        // The list itself: a caller's change to it changes the bag.
        return entries;
    }
}
