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

	public static JComponent createView(ColumnFactory options) {
		Object[][] rows = options.getKeys().map(key -> new Object[] { key.toString(), options.getValue(key) })
				.toArray(Object[][]::new);
		JTable table = new JTable(rows, new Object[] { "", "" });
		table.setEnabled(false);
		return new JScrollPane(table);
	}
}
