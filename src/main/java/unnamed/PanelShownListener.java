package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Fills the licence activation dialog with the licence each time it is shown. */
public class PanelShownListener extends ComponentAdapter {
	private final LicenseActivationDialog dialog;

	public PanelShownListener(LicenseActivationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// This runs on every showing, not only the first, so the dialog always shows the licence
		// as it is now.
		dialog.refresh();
	}
}
