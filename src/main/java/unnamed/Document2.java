package unnamed;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A document view of the program. For now only its pop-up menus stand here.
 */
public class Document2 {

	/** The name the document is listed under: by default its kind. */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Builds the pop-up menu of a menu model: sub-menus, separators, entries with a check
	 * mark and entries that run their action; shows it at x, y of the component when that is
	 * on the screen.
	 */
	public static JPopupMenu createPopup(MenuModel model, Component component, int x, int y) {
		JPopupMenu popup = new JPopupMenu(model.getLabel());
		for (MenuItemSpec item : model.getItems()) {
			popup.add(createEntry(item));
		}
		if (component != null && component.isShowing() && popup.getComponentCount() > 0) {
			popup.show(component, x, y);
		}
		return popup;
	}

	private static Component createEntry(MenuItemSpec item) {
		if (item instanceof MenuBuilderFactory) {
			return new JPopupMenu.Separator();
		}
		JMenuItem entry;
		if (item instanceof MenuModel menu && menu.onChange != null) {
			entry = new ToggleMenuItem(menu);
		} else if (item instanceof MenuModel menu) {
			JMenu sub = new JMenu(menu.getLabel());
			sub.setIcon(menu.getIcon());
			menu.getItems().forEach(child -> sub.add(createEntry(child)));
			entry = sub;
		} else {
			entry = MenuItemFactory.createMenuItem(item);
			if (item.getAction() != null) {
				entry.addActionListener(e -> item.getAction().run());
			}
		}
		entry.setToolTipText(item.getDescription());
		return entry;
	}
}
