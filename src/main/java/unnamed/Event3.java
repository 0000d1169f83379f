/*
 * Carries values by string key; putting a key again replaces its value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** An event that carries named values. */
public class Event3 {

    private final Map<String, Object> values = new HashMap<>();

    public void put(final String key, final Object value) {
        values.put(key, value);
    }

    /**
     * Null for a key never put.
     */
    public Object get(final String key) {
        return values.get(key);
    }
}
