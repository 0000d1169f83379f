package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A double click in the dialog's list makes the entry the active one; the pop-up trigger
 * opens the entry's menu.
 */
class MouseHandler extends MouseAdapter {

	private final ItemListDialog2 dialog;

	MouseHandler(ItemListDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left double click counts; single clicks and other buttons leave the active entry
		// alone.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
			dialog.applySelected();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// Selects the row under the pointer first so the menu acts on it; an empty list gives
			// -1.
			dialog.list.setSelectedIndex(dialog.list.locationToIndex(e.getPoint()));
			dialog.showPopupMenu(e);
		}
	}
}
