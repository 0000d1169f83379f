package unnamed;

/** The unit areas are kept in. */
public enum AreaUnit {
    /**
     * Square metres, the enum's only constant.
     */
    METRE2
}
