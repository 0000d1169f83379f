package unnamed;

/** The statements the data access objects open: plain ones, and the prepared update of a page. */
enum StatementKinds implements StatementType {
	/**
	 * A null SQL marks a plain statement.
	 */
	SIMPLE(null),
	/** Updates a page row: its id, name and assembly, found by its id. */
	UPDATE_DE("UPDATE page SET id = ?, name = ?, assembly = ? WHERE id = ?");

	private final String sql;

	StatementKinds(String sql) {
		this.sql = sql;
	}

	@Override
	public String sql() {
		return sql;
	}
}
