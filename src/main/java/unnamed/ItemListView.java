package unnamed;

import javax.swing.JList;

/**
 * A list of assemblies, each shown by its name in its colour.
 */
class ItemListView extends JList<AssemblyItem> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	ItemListView(AssemblyItem[] items, boolean bordered) {
		super(items);
		// Cells are drawn by ItemCellRenderer, which gets this list and the border flag.
		setCellRenderer(new ItemCellRenderer(this, bordered));
	}
}
