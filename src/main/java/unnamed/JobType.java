package unnamed;

/** The kinds of job that report their progress on the status bus. */
public enum JobType {
    /**
     * Detection is the only kind, so a switch over the enum needs one case.
     */
    DETECT
}
