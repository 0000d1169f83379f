package unnamed;

/** The program's log under another name (see {@link Log}). */
public class Logs extends Log {

	/**
	 * The private constructor keeps out instances; every member comes from Log.
	 */
	private Logs() {
	}
}
