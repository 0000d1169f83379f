package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing the profile folder's name checks again whether the dialog can be confirmed.
 */
class FolderNameKeyListener extends KeyAdapter {

	private final ProjectLocationDialog dialog;

	FolderNameKeyListener(ProjectLocationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// By key release the typed character is in the field, so the check sees the new name.
		dialog.refreshOkState();
	}
}
