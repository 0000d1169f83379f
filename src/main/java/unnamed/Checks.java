package unnamed;

/** The state the export helpers check before they run: a set of guard flags, none set at first. */
public final class Checks {

    /**
     * Starts as an empty array: no flags set.
     */
    private static int[] guard = new int[0];

    private Checks() {
    }

    /** The current guard flags. */
    public static int[] guard() {
        return guard;
    }

    public static void setGuard(int[] flags) {
        // The array is stored as given, not copied.
        guard = flags;
    }
}
