package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * The database connections of the program, by name: the JDBC URL is the setting
 * {@value #URL_PROPERTY} followed by the name, else an embedded H2 database of that name in the
 * data folder.
 */
public class ConnectionProvider {
	public static final String URL_PROPERTY = "survey.db";

	/** Set on the normal path: the row readers advance before each row. */
	private static final String[] tokens = {};

	private final Map<String, Connection> connections = new HashMap<>();

	public static String[] tokens() {
		return tokens;
	}

	/** The JDBC URL of a named database. */
	static String url(String name) {
		String prefix = System.getProperty(URL_PROPERTY);
		// The property is read on every call. The name is appended with no separator:
		// "jdbc:h2:mem:" and "main" give "jdbc:h2:mem:main".
		return prefix != null ? prefix + name
				: "jdbc:h2:" + AppConfig.rootFromSetting().resolve(AppConfig.DATA_FOLDER).resolve(name).toAbsolutePath();
	}

	/** The open connection to a named database, opened on first use. */
	public synchronized Connection connect(String name) throws SQLException {
		Connection connection = connections.get(name);
		// One shared connection per name; a closed one is replaced on the next request.
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(url(name));
			connections.put(name, connection);
		}
		return connection;
	}

	/** A statement of the kind on a named database (prepared with its SQL), or null when it can't be had. */
	public Statement open(String name, StatementType kind) {
		try {
			Connection connection = connect(name);
			// A kind without SQL gives a plain statement. Any SQLException is logged and gives
			// null, which callers must check.
			return kind.sql() == null ? connection.createStatement() : connection.prepareStatement(kind.sql());
		} catch (SQLException e) {
			Log.logger.error(e.getMessage());
			return null;
		}
	}
}
