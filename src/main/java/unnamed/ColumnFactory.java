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

    String getTitle();

    default String getTypeLabel() {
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

    void addObserver(AttributeKey key, Observer observer);

    void removeObserver(AttributeKey key, Observer observer);
}
