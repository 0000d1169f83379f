package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The notification items of the program (validation requests and answers), and the one shown last. */
public class ItemContainer {

	private final List<ExpandableItem> items = new ArrayList<>();
	private ExpandableItem shown;

	public void addItem(ExpandableItem item) {
		// The index is the item's position, taken before the add. Nothing here removes items, so
		// the indexes stay in order.
		item.setIndex(items.size());
		items.add(item);
	}

	public void showItem(ExpandableItem item) {
		shown = item;
		item.fireChange();
	}

	public List<ExpandableItem> getItems() {
		// A copy is returned, so callers cannot change the container's list.
		return new ArrayList<>(items);
	}

	public ExpandableItem getShown() {
		return shown;
	}
}
