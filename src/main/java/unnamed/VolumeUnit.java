package unnamed;

/** The unit volumes are kept in. */
public enum VolumeUnit {
    /**
     * The sole constant, so values() has one element.
     */
    METRE3
}
