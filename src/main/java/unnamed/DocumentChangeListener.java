package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the scan import dialog's inputs whenever the text of a field changes. */
class DocumentChangeListener implements DocumentListener {
	private final ScanImportDialog dialog;

	/**
	 * Each kind of change, attribute changes included, checks the whole dialog again.
	 */
	DocumentChangeListener(ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.validateInputs();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.validateInputs();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.validateInputs();
	}
}
