package unnamed;

/** Makes the entries of the editors' context menus. */
public class Editor {

	/** A menu entry with a text (the item's name after it, when there is one) that runs the action. */
	public static MenuItemSpec createMenuItem(String text, String itemName, boolean enabled, boolean isDefault,
			Runnable action) {
		// A null or empty item name leaves the text alone; "Delete" with "Box" gives "Delete Box".
		String shown = itemName == null || itemName.isEmpty() ? text : text + " " + itemName;
		return new MenuItemSpec(shown, null, action, enabled, isDefault);
	}
}
