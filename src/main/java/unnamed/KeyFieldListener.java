package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables OK in the licence key dialog once a key is typed in. */
public class KeyFieldListener implements DocumentListener {
	private final KeyEntryDialog dialog;

	public KeyFieldListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	private void update() {
		// Text of only whitespace counts as blank, so OK stays disabled.
		dialog.confirmButton.setEnabled(!dialog.keyField.getText().isBlank());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update();
	}

	/**
	 * Plain text documents do not fire this; styled ones get the same check.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		update();
	}
}
