package unnamed;

/** The query modes of the database helpers: the statement kinds as modes. */
final class QueryModes {
	/** A plain statement. */
	static final QueryMode SIMPLE = StatementKinds.SIMPLE;

	/**
	 * Only holds constants; no instances.
	 */
	private QueryModes() {
	}
}
