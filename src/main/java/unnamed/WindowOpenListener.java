package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When the sync dialog opens, it shows the repository folder the settings name now. */
public class WindowOpenListener extends WindowAdapter {
	private final ImportDialog2 dialog;

	public WindowOpenListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// AWT sends windowOpened only the first time the window is shown, so showing a hidden
		// dialog again does not refresh the path.
		dialog.refreshFilePath();
	}
}
