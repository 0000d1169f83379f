package unnamed;

/** How a feature selector treats what its shape holds: ISOLATE keeps only that. */
public enum SelectMode {
    /**
     * This is the enum's one value.
     */
    ISOLATE
}
