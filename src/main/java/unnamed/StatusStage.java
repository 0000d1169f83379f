package unnamed;

/** The stages a solver reports on the status bus. */
public enum StatusStage {
    DETECT
}
