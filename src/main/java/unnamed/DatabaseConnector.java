package unnamed;

import java.sql.Statement;

/** The database connections (see ConnectionProvider), with statements opened in a query mode. */
public class DatabaseConnector extends ConnectionProvider {
	/** A statement in the mode (a statement kind) on a named database, or null when it can't be had. */
	public Statement createStatement(String database, QueryMode mode) {
		// The mode must also be a StatementType, or the cast throws ClassCastException.
		return open(database, (StatementType) mode);
	}
}
