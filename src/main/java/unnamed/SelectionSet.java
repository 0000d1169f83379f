package unnamed;

import java.util.List;

/** The items selected now: the selected item of the active assembly. */
public class SelectionSet {
	private final List<Folder> items;

	private SelectionSet(List<Folder> items) {
		this.items = items;
	}

	/** The current selection, or null where nothing is selected. */
	public static SelectionSet current() {
		Folder selected = ActiveItem.getSelected();
		// At most one item. List.of gives an unmodifiable list, and null comes back when nothing
		// is selected.
		return selected != null ? new SelectionSet(List.of(selected)) : null;
	}

	public List<Folder> getItems() {
		return items;
	}
}
