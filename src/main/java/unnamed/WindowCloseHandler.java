package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a window the way its own close button does when the user closes the window. */
public class WindowCloseHandler extends WindowAdapter {
	private final Runnable close;

	/**
	 * Each method reference is bound here, so a null dialog throws NullPointerException at
	 * construction.
	 */
	public WindowCloseHandler(LicenseActivationDialog dialog) {
		this.close = dialog::closeDialog;
	}

	public WindowCloseHandler(ColumnExportFrame frame) {
		this.close = frame::close;
	}

	public WindowCloseHandler(SettingsDialog dialog) {
		this.close = dialog::confirmClose;
	}

	public WindowCloseHandler(PreviewDialog dialog) {
		this.close = dialog::closeDialog;
	}

	public WindowCloseHandler(TransformDialog2 dialog) {
		this.close = dialog::applyAndClose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs on the user's close request only; windowClosed is not handled.
		close.run();
	}
}
