package unnamed;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The table of matches of the main window's summary: only the last column, the box that
 * picks the entries to open, can be changed.
 */
@SuppressWarnings("serial")
public class SummaryTable extends JTable {
	final JFrame owner;

	public SummaryTable(JFrame owner, DefaultTableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Reporting Boolean makes JTable render and edit the last column as a check box; the
		// others use the Object renderer.
		return column == getColumnCount() - 1 ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// With no columns the index is -1, so no cell is editable.
		return column == getColumnCount() - 1;
	}
}
