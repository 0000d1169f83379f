package unnamed;

import java.awt.event.ActionListener;
import java.nio.file.Path;

/** What the validation workflow reads of an assembly item's document. */
public final class ItemHelper {

	private ItemHelper() {
	}

	/** The path of the item's document, or null when it has none. */
	public static String getPath(Path document) {
		return document == null ? null : document.toString();
	}

	/** Opens the entry again (view only) for the validator. */
	public static ActionListener createListener(DocumentEntry entry, AppContext context) {
		return event -> new EntryDialog(context.getFrame(), AppConfig2.getInstance(), context, entry, true).showDialog();
	}
}
