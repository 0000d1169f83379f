package unnamed;

/** How an export writes its files: DEFAULT replaces a file that is there. */
public enum FileOptions {
    DEFAULT;

    /** The progress of a job that is given none: its steps and failures are logged. */
    public static final ProgressTask DEFAULT_PROGRESS = ProgressFactory.create("");
}
