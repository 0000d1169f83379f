package unnamed;

import javax.swing.JFrame;

/**
 * The rows of a schedule's conditions; the user does not edit them in place.
 */
@SuppressWarnings("serial")
public class EntryTableModel extends PointTableModel {
	/**
	 * Hands the rows and column names to PointTableModel unchanged.
	 */
	public EntryTableModel(JFrame owner, Object[][] rows, Object[] columnNames) {
		super(owner, rows, columnNames);
	}
}
