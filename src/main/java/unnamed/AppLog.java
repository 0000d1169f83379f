package unnamed;

/** The program's log under another name (see {@link Log}). */
public class AppLog extends Log {

	/**
	 * Private, so AppLog is never instantiated outside itself.
	 */
	private AppLog() {
	}
}
