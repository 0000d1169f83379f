package unnamed;

/** The formats of model files the loaders read. */
public enum FileFormat {
    /**
     * MSZ is the only format listed.
     */
    MSZ
}
