package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The statements of a table of items whose schema, name and columns are given (QueryRunner builds
 * the ones both kinds of tables share): names quoted, values as parameters. A failure is logged.
 */
public final class TableAccess {
	private TableAccess() {
	}

	/**
	 * Schema-qualified name, both parts quoted; updateRow and insertRow use the bare table name
	 * instead.
	 */
	private static String table(String schema, String table) {
		return QueryRunner.quote(schema) + "." + QueryRunner.quote(table);
	}

	public static void createTable(DatabaseConnector connector, String database, String schema, String table, String[] columns,
			String[] keys) {
		QueryRunner.execute(connector, database, schema, table, columns, keys);
	}

	/** Indexes the table by the column (if it is not yet). */
	public static boolean createIndex(DatabaseConnector connector, String database, String schema, String table, String[] columns,
			String column) {
		// The index name joins table and column, so table items and column id give items_id. Any
		// result of 0 or more counts as success.
		return run(connector, database, "CREATE INDEX IF NOT EXISTS " + QueryRunner.quote(table + "_" + column) + " ON "
				+ table(schema, table) + " (" + QueryRunner.quote(column) + ")", List.of()) >= 0;
	}

	/** Makes the column the table's primary key. */
	public static void createKey(DatabaseConnector connector, String database, String schema, String table, String[] columns,
			String column) {
		// Returns nothing; a failure shows only in the log.
		run(connector, database, "ALTER TABLE " + table(schema, table) + " ADD PRIMARY KEY (" + QueryRunner.quote(column) + ")",
				List.of());
	}

	public static boolean insertRow(DatabaseConnector connector, String database, String table, String[] columns, PropertyMap row) {
		return QueryRunner.execute(connector, database, table, columns, row);
	}

	/** Updates the row's values of the columns in the row found by its key. */
	public static boolean updateRow(DatabaseConnector connector, String database, String table, String[] columns, String key,
			PropertyMap row) {
		List<String> assignments = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String column : columns) {
			// A column is set only if the row holds it, it is not the key and it has not been set
			// already, so duplicate columns are assigned once.
			if (row.containsKey(column) && !column.equals(key) && !assignments.contains(QueryRunner.quote(column) + " = ?")) {
				assignments.add(QueryRunner.quote(column) + " = ?");
				values.add(row.get(column));
			}
		}
		// Without anything to set, or without a key value, no statement runs.
		if (assignments.isEmpty() || !row.containsKey(key)) {
			return false;
		}
		// The key is bound last, matching the WHERE placeholder after the SET ones. For example,
		// columns a, b, id with key id bind [a, b, id].
		values.add(row.get(key));
		// True only when exactly one row changed; no match or several matches give false.
		return run(connector, database, "UPDATE " + QueryRunner.quote(table) + " SET " + String.join(", ", assignments) + " WHERE "
				+ QueryRunner.quote(key) + " = ?", values) == 1;
	}

	/** The rows whose key column holds the value (bound as the type), ordered by a column, ascending or not. */
	public static ResultSet select(DatabaseConnector connector, String database, String schema, String table, String[] columns,
			String keyColumn, Object key, ColumnType type, boolean ascending, String orderColumn) {
		List<String> names = new ArrayList<>();
		for (String column : columns) {
			names.add(QueryRunner.quote(column));
		}
		String sql = "SELECT " + String.join(", ", names) + " FROM " + table(schema, table) + " WHERE "
				+ QueryRunner.quote(keyColumn) + " = ? ORDER BY " + QueryRunner.quote(orderColumn) + (ascending ? " ASC" : " DESC");
		try {
			// The statement is left open, because closing it would also close the ResultSet that
			// is returned.
			PreparedStatement statement = connector.connect(database).prepareStatement(sql);
			statement.setObject(1, key, type.sqlType);
			return statement.executeQuery();
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			// Callers must check for null.
			return null;
		}
	}

	/** The row's value of each column, by the column's name. */
	public static PropertyMap readRow(ResultSet resultSet, String[] columns) {
		PropertyMap row = new PropertyMap();
		try {
			// Columns are read by position, so the names must follow the order of the select's
			// columns. JDBC indexes start at 1.
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], resultSet.getObject(i + 1));
			}
		} catch (SQLException e) {
			// After a failure the row holds only the columns read before it.
			Log.logger.error(e.getMessage());
		}
		return row;
	}

	/** Sets the named columns to the texts in the rows whose key is one of the ids. */
	public static boolean updateRows(DatabaseConnector connector, String database, String schema, String table, String[] columns,
			String[] names, String[] texts, String key, String[] ids) {
		List<String> assignments = new ArrayList<>();
		for (String name : names) {
			assignments.add(QueryRunner.quote(name) + " = ?");
		}
		// Texts are bound first, then ids, so names and texts must pair up in the same order. For
		// example, 2 names and 3 ids bind 5 values.
		List<Object> values = new ArrayList<>(List.of(texts));
		values.addAll(List.of(ids));
		// A count of 0 or more gives true, even when no row matched.
		return run(connector, database, "UPDATE " + table(schema, table) + " SET " + String.join(", ", assignments) + " WHERE "
				+ QueryRunner.quote(key) + " IN (" + String.join(", ", Collections.nCopies(ids.length, "?")) + ")", values) >= 0;
	}

	public static boolean importWorkbook(DatabaseConnector connector, String database, String schema, String table, String[] columns,
			XSSFWorkbook workbook) {
		return QueryRunner.execute(connector, database, schema, table, columns, workbook);
	}

	/** Runs an update with its values; the count of rows, or -1 when it fails. */
	private static int run(DatabaseConnector connector, String database, String sql, List<Object> values) {
		// Only the statement is closed here.
		try (PreparedStatement statement = connector.connect(database).prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				// JDBC parameter indexes start at 1.
				statement.setObject(i + 1, values.get(i));
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			return -1;
		}
	}
}
