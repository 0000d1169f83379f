package unnamed;

/**
 * The key of an attribute of a scene element or a column of a table. Enums of attribute keys implement it, so one
 * key type stands for all of them; {@link #as(Class)} maps a key back to the enum it comes from.
 */
public interface AttributeKey {

    /**
     * Matches Enum.name(), so an enum implements this without code of its own.
     */
    String name();

    default String getLabel() {
        return name();
    }

    /** This key as the given key type, or null when it is not one of that type. */
    default <T> T as(final Class<T> type) {
        // Gives null when the key is not of the type; a null type throws.
        return type.isInstance(this) ? type.cast(this) : null;
    }

    default <T> T asType(final Class<T> type) {
        return as(type);
    }
}
