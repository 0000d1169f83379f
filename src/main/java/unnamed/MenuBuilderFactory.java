package unnamed;

/**
 * The separator between the groups of a menu's items.
 */
public class MenuBuilderFactory extends MenuItemSpec {

	public MenuBuilderFactory() {
		// A separator has no text, icon or action and is never enabled.
		super(null, null, null, false, false);
	}
}
