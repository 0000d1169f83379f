package unnamed;

/** The settings that switch debug output of the fitters. */
public final class Setting {

    /** Writes the fitters' probes and slices to the debug folder when enabled. */
    public static final Feature2 DebugMode = Feature2.DebugMode;

    /**
     * Not instantiable; the class only holds constants.
     */
    private Setting() {
    }
}
