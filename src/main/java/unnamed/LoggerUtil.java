package unnamed;

/** The program's log under another name (see {@link Log}). */
public class LoggerUtil extends Log {

	/**
	 * The private constructor keeps out instances; every member comes from Log.
	 */
	private LoggerUtil() {
	}
}
