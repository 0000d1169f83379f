/*
 * Sends a close request of a dialog's window to that dialog's cancel step.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a dialog's window cancels the dialog.
 */
public class WindowCloseListener extends WindowAdapter {

	/**
	 * Set once by the constructor used: cancel for the language and entry dialogs, dismiss for the
	 * import dialog.
	 */
	private final Runnable cancel;

	public WindowCloseListener(LanguageDialog dialog) {
		this.cancel = dialog::cancel;
	}

	public WindowCloseListener(EntryDialog dialog) {
		this.cancel = dialog::cancel;
	}

	public WindowCloseListener(ImportDialog2 dialog) {
		this.cancel = dialog::dismiss;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		cancel.run();
	}
}
