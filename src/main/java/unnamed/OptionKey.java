package unnamed;

/** The options of an item that forms set (AbstractSettingsBuilder's toggles, BasePanel). */
public enum OptionKey {
    TRANPARENCY,
    PROPAGATE,
    LIST_ASSEMBLY
}
