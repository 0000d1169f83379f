package unnamed;

import javax.swing.JFrame;
import javax.swing.table.TableModel;

/**
 * The table of a schedule's conditions: one row is selected at a time.
 */
@SuppressWarnings("serial")
public class EntryTable extends PointTable {
	/**
	 * Adds nothing to PointTable; it names the schedule's table.
	 */
	public EntryTable(JFrame owner, TableModel model) {
		super(owner, model);
	}
}
