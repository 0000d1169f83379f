/*
 * Cancels the licence key entry dialog when the user asks to close its window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the licence key dialog cancels it. */
public class WindowCloseHandler2 extends WindowAdapter {
	private final KeyEntryDialog dialog;

	public WindowCloseHandler2(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * This runs on the close request, so whether the window actually closes is left to the
	 * dialog's cancel.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		dialog.cancel();
	}
}
