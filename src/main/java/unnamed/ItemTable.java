package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** A window's table of entries: one row selected at a time. */
public class ItemTable extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as any object; the table itself never reads it.
	 */
	final Object owner;

	public ItemTable(Object owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
