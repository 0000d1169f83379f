package unnamed;

import javax.swing.table.TableModel;

/** A table of entries the user sorts by clicking a column's header. */
public class SortableTable extends ItemTable {

	private static final long serialVersionUID = 1L;

	public SortableTable(Object owner, TableModel model) {
		super(owner, model);
		// Once sorted, view row indices differ from model indices, so convert them with
		// convertRowIndexToModel.
		setAutoCreateRowSorter(true);
	}
}
