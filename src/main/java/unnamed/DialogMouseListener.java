package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The eye button of the password dialog: the password is shown while the button is held down. */
public class DialogMouseListener extends MouseAdapter {
	private final PasswordDialog dialog;
	private char echoChar;

	public DialogMouseListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		echoChar = dialog.passwordField.getEchoChar();
		// Echo character 0 shows the typed characters plainly.
		dialog.passwordField.setEchoChar((char) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Restored only if the press saw a masking character. A release without a press changes
		// nothing.
		if (echoChar != 0) {
			dialog.passwordField.setEchoChar(echoChar);
		}
	}
}
