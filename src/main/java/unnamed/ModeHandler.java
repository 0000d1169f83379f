package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The survey window's mode button: keeps the window on top of the others while it is selected. */
class ModeHandler extends AbstractAction {

	private final MainFrame frame;

	ModeHandler(MainFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Follows the button on every press: selected keeps the window on top, cleared releases
		// it.
		frame.setAlwaysOnTop(frame.modeButton.isSelected());
	}
}
