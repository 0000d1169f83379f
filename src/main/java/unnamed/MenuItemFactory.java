/*
 * Turns a MenuItemSpec into a Swing menu item with the spec's text, icon, enabled state and
 * height, and bold text for a default item.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JMenuItem;

/**
 * Creates context menu items
 */
public class MenuItemFactory {
	private MenuItemFactory() {
	}


	public static JMenuItem createMenuItem(MenuItemSpec itemSpec) {

		var menuItem = new JMenuItem(itemSpec.getText());

		var preferredSize = menuItem.getPreferredSize();
		preferredSize.height = itemSpec.getHeight();
		int size = ContextMenu.getState();
		// The width grows by the new height: a preferred size of 80x20 with a spec height of 18
		// becomes 98x18.
		preferredSize.width += preferredSize.height;

		menuItem.setPreferredSize(preferredSize);
		menuItem.setEnabled(itemSpec.isEnabled());
		menuItem.setIcon(itemSpec.getIcon());

		if (itemSpec.isDefault()) {
			menuItem.setFont(menuItem.getFont().deriveFont(1));
		}

		if (Counter.getCount() != 0) ContextMenu.setState(++size);

		return menuItem;
	}
}
