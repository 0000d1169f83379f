package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

/**
 * Centres a dialog on its owner when it is shown.
 */
public class DialogComponentListener extends ComponentAdapter {

	private final JDialog dialog;

	public DialogComponentListener(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs on every showing, so a dialog moved and hidden comes back centred.
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
