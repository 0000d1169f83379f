/*
 * Builds a sub-menu labelled with a message's current text, with either an icon or a tool-tip
 * description; both addItems forms append items in the given order and return this so calls can
 * chain.
 */
package unnamed;

import java.util.Collection;

import javax.swing.Icon;

/**
 * A sub-menu that is filled item by item.
 */
public class MenuBuilder extends MenuModel {

	public MenuBuilder(Messages label, Icon icon) {
		super(label.toString(), icon, null);
	}

	public MenuBuilder(Messages label, String description) {
		super(label.toString(), null, description);
	}

	public MenuBuilder addItems(MenuItemSpec... items) {
		for (MenuItemSpec item : items) {
			add(item);
		}
		return this;
	}

	public MenuBuilder addItems(Collection<? extends MenuItemSpec> items) {
		items.forEach(this::add);
		return this;
	}
}
