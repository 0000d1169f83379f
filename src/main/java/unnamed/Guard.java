package unnamed;

/** The shared state that the dialogs and views check: a set of flags and the counters of the view. */
public class Guard {

    /**
     * These are static and shared by the whole program. set stores the caller's array, not a copy,
     * so later writes to that array are seen here.
     */
    private static int[] flags;
    private static Counter[] counters;

    /** The flags (null until set). */
    public static int[] get() {
        return flags;
    }

    public static void set(int[] values) {
        flags = values;
    }

    public static Counter[] getCounters() {
        return counters;
    }

    public static void setCounters(Counter[] values) {
        counters = values;
    }
}
