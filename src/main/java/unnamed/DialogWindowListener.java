package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the password dialog cancels it: the password is cleared. */
public class DialogWindowListener extends WindowAdapter {
	private final PasswordDialog dialog;

	public DialogWindowListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Cleared before closing, so a cancelled dialog leaves no password behind.
		dialog.passwordField.setText("");
		dialog.close();
	}
}
