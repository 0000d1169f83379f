package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of a window's table of entries, which the user reads but does not edit. */
public class RowModel2 extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	final Object owner;

	public RowModel2(Object owner, Object[][] rows, Object[] columnNames) {
		super(rows, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell can be edited, so the table never opens an editor.
		return false;
	}
}
