package unnamed;

import javax.swing.Icon;

/**
 * An item of a menu as the program's parts offer it: text, icon, state and the
 * action it runs.
 */
public class MenuItemSpec {

	/**
	 * The height every item reports unless a subclass overrides getHeight.
	 */
	static final int DEFAULT_HEIGHT = 24;

	private final String text;
	private final Icon icon;
	private final Runnable action;
	private final boolean enabled;
	private final boolean isDefault;

	/**
	 * Text, icon and action may be null; a separator has all three null and is disabled.
	 */
	public MenuItemSpec(String text, Icon icon, Runnable action, boolean enabled, boolean isDefault) {
		this.text = text;
		this.icon = icon;
		this.action = action;
		this.enabled = enabled;
		this.isDefault = isDefault;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public Runnable getAction() {
		return action;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The item the menu runs when it is used without choosing. */
	public boolean isDefault() {
		return isDefault;
	}

	/** What the item does, shown as its tool tip; null: nothing to show. */
	public String getDescription() {
		return null;
	}

	public int getHeight() {
		return DEFAULT_HEIGHT;
	}
}
