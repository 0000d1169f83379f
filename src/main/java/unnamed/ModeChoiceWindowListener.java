package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Opens the edition choice on the edition given to it (standard otherwise) and lists what it
 * includes; closing the window cancels the choice.
 */
public class ModeChoiceWindowListener extends WindowAdapter {
	private final ModeChoiceDialog dialog;
	private final LicenseStatus mode;

	public ModeChoiceWindowListener(ModeChoiceDialog dialog, LicenseStatus mode) {
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// Only the advanced edition is selected here. Any other leaves the dialog's default
		// choice.
		if (mode == LicenseStatus.EDFAVANCEE) {
			dialog.advancedRadio.setSelected(true);
		}
		// Refreshed after the selection is set, so the list matches it.
		dialog.refreshLog();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing with the window's button cancels, just as the cancel choice does.
		dialog.cancel();
	}
}
