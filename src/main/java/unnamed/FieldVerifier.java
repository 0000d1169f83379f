package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Checks the scan import dialog's inputs whenever a field is left; the field may always be left. */
class FieldVerifier extends InputVerifier {
	private final ScanImportDialog dialog;

	FieldVerifier(ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(JComponent input) {
		// Always returns true, so the check never keeps the focus in the field.
		dialog.validateInputs();
		return true;
	}
}
