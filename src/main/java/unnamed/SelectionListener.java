package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the details of the entry chosen in the dialog's list.
 */
class SelectionListener implements ListSelectionListener {

	private final ItemListDialog2 dialog;

	SelectionListener(ItemListDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the interim events of a drag, so the details refresh once per finished change.
		if (!e.getValueIsAdjusting()) {
			dialog.refreshDetail();
		}
	}
}
