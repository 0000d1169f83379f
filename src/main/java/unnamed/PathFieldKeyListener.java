package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks again after each key typed in the import dialog's path field whether its file can be imported. */
public class PathFieldKeyListener extends KeyAdapter {
	private final ImportDialog dialog;

	public PathFieldKeyListener(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// On release the key's change is already in the field, so the button follows the new text.
		dialog.updateImportButton();
	}
}
