package unnamed;

import java.util.List;

/** The menu entries that act on an element in the top view (the map). */
public class ElementActions {

	/** Adds the entry that shows the element in the map; true as an entry was added. */
	public static boolean addLocateEntries(Controller element, boolean checked, List<MenuItemSpec> entries) {
		// The entry runs locateInMap(true, true) when chosen. It is always added, so the method
		// always returns true.
		entries.add(new MenuAction(new Messages(""), checked, "", () -> element.locateInMap(true, true)));
		return true;
	}
}
