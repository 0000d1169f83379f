package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/**
 * A set of keyed values shown as options (a column of settings): the keys it knows, the form items for them, their
 * values and availability, and observers told when a key's value changes.
 */
@SuppressWarnings("deprecation")
public interface ColumnFactory {

    /** The key of an option that stands for no particular value. */
    AttributeKey DEFAULT_KEY = () -> "DEFAULT_KEY";

    /** A column of the type: its label, how a row's value is read and set, and whether it can be edited. */
    static <T, V> AttributeKey create(ColumnType3 type, String label, java.util.function.Function<T, V> getter,
            java.util.function.BiConsumer<T, V> setter, java.util.function.Function<T, Availability> availability) {
        // Each call makes a new record; records compare by every component, so two columns are
        // equal only if their getter, setter and availability objects are too.
        return new Column<>(type, label, getter, setter, availability);
    }

    /** A column made by {@link #create}; its name is its label. */
    record Column<T, V>(ColumnType3 type, String name, java.util.function.Function<T, V> getter,
            java.util.function.BiConsumer<T, V> setter, java.util.function.Function<T, Availability> availability)
            implements AttributeKey {
    }

    String getTitle();

    default String getTypeLabel() {
        // The runtime class's simple name, which is empty for an anonymous class.
        return getClass().getSimpleName();
    }

    Stream<AttributeKey> getKeys();

    OptionDef[] getOptions();

    /** The value of a key; null for a key the set does not know. */
    default Object getValue(final AttributeKey key) {
        return null;
    }

    boolean setValue(AttributeKey key, Object value, boolean adjusting);

    Availability getAvailability(AttributeKey key, Object viewer);

    /**
     * Observer is deprecated, which the SuppressWarnings on the type covers.
     */
    void addObserver(AttributeKey key, Observer observer);

    void removeObserver(AttributeKey key, Observer observer);
}
