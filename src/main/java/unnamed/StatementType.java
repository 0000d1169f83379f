package unnamed;

/** A kind of database statement: a plain statement, or a prepared one with its SQL. */
interface StatementType extends QueryMode {
	/** The SQL of a prepared statement, or null for a plain statement. */
	String sql();
}
