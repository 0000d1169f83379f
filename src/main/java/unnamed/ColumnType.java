package unnamed;

import java.sql.Types;

/** The SQL type a value is bound as. */
enum ColumnType {
	/**
	 * The code is a java.sql.Types constant, the value JDBC expects.
	 */
	INT(Types.INTEGER);

	final int sqlType;

	ColumnType(int sqlType) {
		this.sqlType = sqlType;
	}
}
