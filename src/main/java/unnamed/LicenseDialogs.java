package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Opens the licence dialogs. */
public final class LicenseDialogs {
	private LicenseDialogs() {
	}

	/**
	 * Shows the licence activation dialog for the licence of the configuration (a trial licence
	 * if there is none), and returns when the user has closed it.
	 */
	public static void showActivation(Window parent, AppConfig2 config) {
		LicenseActivationDialog dialog = new LicenseActivationDialog(parent, new LicenseSource(config));
		// When no licence files are found, no dialog opens and the call returns at once.
		if (dialog.licenseModel.isLayoutReady()) {
			dialog.setVisible(true);
		}
	}

	/** Shows the licence activation dialog over the given component. */
	public static void showDialog(Component parent, AppConfig2 config) {
		// A null parent or a window is passed on as is; any other component is replaced by its
		// window, which may be null.
		showActivation(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), config);
	}

	/** Tells the user that the program has no licence edition to run with. */
	public static void show(Component owner) {
		// The message names the edition the status tracker holds now.
		JOptionPane.showMessageDialog(owner, Localizer.translate(StatusTracker.getStatus().getMessageKey()),
				UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
	}
}
