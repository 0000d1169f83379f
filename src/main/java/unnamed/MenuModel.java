package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;

/**
 * A menu: its label, its check mark (with what runs when the user flips it) and its items.
 * As an item of another menu it is a sub-menu.
 */
public class MenuModel extends MenuItemSpec implements CheckableMenu {

	/**
	 * The items, kept in the order they were added.
	 */
	private final List<MenuItemSpec> items = new ArrayList<>();
	private final String description;
	private boolean checked;
	/** Told the new value when the user flips the check mark; null: the menu has none. */
	public Consumer<Boolean> onChange;

	/**
	 * A menu with no label, icon or description.
	 */
	public MenuModel() {
		this(null, null, null);
	}

	protected MenuModel(String label, Icon icon, String description) {
		// A menu runs no action of its own and is always enabled.
		super(label, icon, null, true, false);
		this.description = description;
	}

	public String getLabel() {
		return getText();
	}

	@Override
	public String getDescription() {
		return description;
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// This only stores the value; onChange is not called here.
		this.checked = checked;
	}

	public void setFlag(boolean flag) {
		setChecked(flag);
	}

	public void add(MenuItemSpec item) {
		items.add(item);
	}

	public List<MenuItemSpec> getItems() {
		// This is the live list, not a copy: changes made through it change the menu.
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
