package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Tells the owner of a notification card when the card's text is edited. */
final class TextChangeListener implements DocumentListener {
	private final ExpandablePanel panel;

	TextChangeListener(ExpandablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Each insert or remove fires once, so a replace, which is a remove followed by an insert,
		// fires twice.
		panel.fireChange();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		panel.fireChange();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Swing calls this for attribute changes, which also fire.
		panel.fireChange();
	}
}
