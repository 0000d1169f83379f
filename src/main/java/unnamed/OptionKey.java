package unnamed;

/** The options of an item that forms set (AbstractSettingsBuilder's toggles, BasePanel). */
public enum OptionKey implements AttributeKey {
    /**
     * Keep the spelling as it stands: name() and valueOf use the constant's exact name.
     */
    TRANPARENCY,
    PROPAGATE,
    LIST_ASSEMBLY
}
