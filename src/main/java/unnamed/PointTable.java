package unnamed;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a route's points in the route windows: one row is selected at a time.
 */
@SuppressWarnings("serial")
public class PointTable extends JTable {
	final JFrame owner;

	public PointTable(JFrame owner, TableModel model) {
		super(model);
		this.owner = owner;
		// Only one row can be selected at a time, so selection listeners see at most one index.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
