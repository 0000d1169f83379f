package unnamed;

/** The keys of the common properties of an element. */
public enum PropertyKeys implements AttributeKey {
    /**
     * The order of the constants fixes ordinal() and the order of values().
     */
    COLOR,
    DISPLAY_NAME,
    IS_ACTIVE
}
