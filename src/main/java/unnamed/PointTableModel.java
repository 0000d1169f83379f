package unnamed;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

/**
 * The rows of a route's points as its window shows them; the user does not edit them in place.
 */
@SuppressWarnings("serial")
public class PointTableModel extends DefaultTableModel {
	final JFrame owner;

	public PointTableModel(JFrame owner, Object[][] rows, Object[] columnNames) {
		super(rows, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is read-only in the table, whatever the row or column.
		return false;
	}
}
