package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the statements of a table whose schema, name and columns are given: the names
 * are quoted, the values are parameters. A failure is logged: the helper returns false or null.
 */
public final class QueryRunner {
	private QueryRunner() {
	}

	static String quote(String name) {
		// A quote inside the name is doubled: a"b becomes "a""b".
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	private static String table(String schema, String table) {
		// A null schema leaves the table name unqualified.
		return schema == null ? quote(table) : quote(schema) + "." + quote(table);
	}

	/** Creates the schema and the table (if missing), keyed by the column. */
	public static void execute(ConnectionProvider provider, String connection, String schema, String table, String[] columns,
			String key) {
		execute(provider, connection, schema, table, columns, new String[] {key});
	}

	/** Creates the schema and the table (if missing), keyed by the columns. */
	public static void execute(ConnectionProvider provider, String connection, String schema, String table, String[] columns,
			String[] keys) {
		List<String> definitions = new ArrayList<>();
		for (String column : columns) {
			// A column listed twice is defined once, since a repeated column would make CREATE
			// fail.
			if (!definitions.contains(quote(column) + " VARCHAR")) {
				definitions.add(quote(column) + " VARCHAR");
			}
		}
		List<String> keyColumns = new ArrayList<>();
		for (String key : keys) {
			keyColumns.add(quote(key));
		}
		// The key names are quoted, but they are not checked against the column list.
		definitions.add("PRIMARY KEY (" + String.join(", ", keyColumns) + ")");
		try {
			// The connection comes from the provider and is left open; only the statement is
			// closed.
			Connection db = provider.connect(connection);
			try (var statement = db.createStatement()) {
				if (schema != null) {
					statement.execute("CREATE SCHEMA IF NOT EXISTS " + quote(schema));
				}
				statement.execute("CREATE TABLE IF NOT EXISTS " + table(schema, table) + " (" + String.join(", ", definitions) + ")");
			}
		} catch (SQLException e) {
			// Failure is only logged, so the caller can't tell that the table may be missing.
			Log.logger.error(e.getMessage());
		}
	}

	/** Whether the table has the column. */
	public static boolean check(ConnectionProvider provider, String connection, String schema, String table, String[] columns,
			String column) {
		// getColumns takes schema, table and column as patterns, so '_' and '%' in them match any
		// characters. A null schema matches any schema.
		try (ResultSet found = provider.connect(connection).getMetaData().getColumns(null, schema, table, column)) {
			return found.next();
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	/** Inserts a row of the values the map holds for the columns; false when none or the insert fails. */
	public static boolean execute(ConnectionProvider provider, String connection, String table, String[] columns, PropertyMap values) {
		List<String> names = new ArrayList<>();
		List<Object> row = new ArrayList<>();
		for (String column : columns) {
			// Only columns the map holds are used, each once, and their values keep the column
			// order.
			if (values.containsKey(column) && !names.contains(quote(column))) {
				names.add(quote(column));
				row.add(values.get(column));
			}
		}
		if (names.isEmpty()) {
			return false;
		}
		// The table is not qualified by a schema here.
		String sql = "INSERT INTO " + quote(table) + " (" + String.join(", ", names) + ") VALUES ("
				+ String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")";
		try (PreparedStatement statement = provider.connect(connection).prepareStatement(sql)) {
			for (int i = 0; i < row.size(); i++) {
				statement.setObject(i + 1, row.get(i));
			}
			// True only when exactly one row was inserted.
			return statement.executeUpdate() == 1;
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	/** The rows of the table, ordered by the key column; with the filter only those whose key is set. */
	public static ResultSet execute(ConnectionProvider provider, String connection, String schema, String table, String[] columns,
			boolean filter, String key) {
		List<String> names = new ArrayList<>();
		for (String column : columns) {
			names.add(quote(column));
		}
		// The key is quoted like the columns. Rows are sorted by it whether or not they are
		// filtered.
		String sql = "SELECT " + String.join(", ", names) + " FROM " + table(schema, table)
				+ (filter ? " WHERE " + quote(key) + " IS NOT NULL" : "") + " ORDER BY " + quote(key);
		try {
			// The statement and its result set stay open: the caller owns the ResultSet and must
			// close it.
			return provider.connect(connection).createStatement().executeQuery(sql);
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			return null;
		}
	}

	/** Inserts each row of the workbook's first sheet, its cells in the order of the columns. */
	public static boolean execute(ConnectionProvider provider, String connection, String schema, String table, String[] columns,
			XSSFWorkbook book) {
		List<String> names = new ArrayList<>();
		for (String column : columns) {
			names.add(quote(column));
		}
		String sql = "INSERT INTO " + table(schema, table) + " (" + String.join(", ", names) + ") VALUES ("
				+ String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")";
		DataFormatter formatter = new DataFormatter();
		try (PreparedStatement statement = provider.connect(connection).prepareStatement(sql)) {
			// Every row of the first sheet is inserted, including any header row.
			for (Row row : book.getSheetAt(0)) {
				for (int i = 0; i < columns.length; i++) {
					Cell cell = row.getCell(i);
					// A missing cell binds null; other cells bind the text the formatter shows,
					// whatever the cell type.
					statement.setString(i + 1, cell == null ? null : formatter.formatCellValue(cell));
				}
				statement.addBatch();
			}
			// All rows go in one batch. True follows no matter what the update counts are.
			statement.executeBatch();
			return true;
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}
}
