package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gives the items of a context menu for a pointer event.
 */
public interface MenuItemCollector {

	/**
	 * The context menu's items for this event.
	 */
	Collection<MenuItemSpec> collect(PointerEvent event);

	/** A collector that always gives these items. */
	static MenuItemCollector fromItems(Collection<? extends MenuItemSpec> items) {
		// The copy is made once, so later changes to the given collection do not reach the menu.
		// Every event gets this same list.
		var copy = new ArrayList<MenuItemSpec>(items);
		return event -> copy;
	}
}
