package unnamed;

/** The shapes' run-state token (see {@link Counter}); unset on the normal path. */
public class FlowFlags {

	/**
	 * Null until assigned; get returns the array itself, not a copy.
	 */
	private static int[] flags;

	private FlowFlags() {
	}

	public static int[] get() {
		return flags;
	}
}
