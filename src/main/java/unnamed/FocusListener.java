package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** The tool window takes navigation keys while it has the focus. */
class FocusListener implements WindowFocusListener {

	private final MainWindow2 owner;

	FocusListener(MainWindow2 owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// keyNavEnabled follows the window's focus: on while the window is focused, off once it
		// loses focus.
		owner.keyNavEnabled = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.keyNavEnabled = false;
	}
}
