package unnamed;

/** The state of the running program that the export and repository code reads: its state flag. */
public final class AppState {

    private static int flag;

    /**
     * Holds static state only; never instantiated.
     */
    private AppState() {
    }

    /** The program's state flag (0 while nothing is set). */
    public static int flag() {
        return flag;
    }
}
