package unnamed;

/**
 * A menu entry that runs an action; its description is the entry's tool tip.
 */
public class MenuAction extends MenuItemSpec {

	private final String description;

	public MenuAction(Messages label, boolean isDefault, String description, Runnable action) {
		// The label's text is taken once, here. There is no icon, and the entry is always enabled.
		super(label.toString(), null, action, true, isDefault);
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
