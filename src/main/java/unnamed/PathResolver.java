package unnamed;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Views of what the user picks: a table of an option set's keys and values.
 */
public final class PathResolver {

	private PathResolver() {
	}

	/** A file holding the option set's keys and values, one {@code key=value} a line (null when it can't be written). */
	public static java.nio.file.Path resolve(ColumnFactory options) {
		try {
			// Each call makes a new file in the system's temporary folder.
			java.nio.file.Path file = java.nio.file.Files.createTempFile("options", ".properties");
			java.util.List<String> lines = options.getKeys().map(key -> key.name() + "=" + options.getValue(key)).toList();
			// The lines are written as UTF-8, one per key.
			return java.nio.file.Files.write(file, lines);
		} catch (java.io.IOException e) {
			Log.logger.error(e.getMessage());
			return null;
		}
	}

	/** The file as the file system names it, or null where it does not exist. */
	public static ResolvedPath resolve(java.nio.file.Path file) {
		try {
			// This follows links, and fails for a file that does not exist, which gives null.
			return new ResolvedPath(file.toRealPath());
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public static JComponent createView(ColumnFactory options) {
		Object[][] rows = options.getKeys().map(key -> new Object[] { key.toString(), options.getValue(key) })
				.toArray(Object[][]::new);
		JTable table = new JTable(rows, new Object[] { "", "" });
		// The table is disabled, so it only shows the values and no cell can be edited.
		table.setEnabled(false);
		return new JScrollPane(table);
	}
}
