package unnamed;

import java.awt.event.ActionListener;

/** What the validation workflow reads of an assembly item's document. */
public final class ItemHelper {

	private ItemHelper() {
	}

	/** Opens the entry again (view only) for the validator. */
	public static ActionListener createListener(DocumentEntry entry, AppContext context) {
		// Every click makes a new dialog, built with the configuration's single instance.
		return event -> new EntryDialog(context.getFrame(), AppConfig2.getInstance(), context, entry, true).showDialog();
	}
}
