/*
 * Activates the dialog's licence model on a worker thread. Then, on the event thread, it shows the
 * model's error message (a blank on success), enables the start button again and refreshes the
 * dialog.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Activates the licence of the activation dialog with the licence server, off the event thread. */
public class ActivationTask extends SwingWorker<Boolean, Void> {
	private final LicenseActivationDialog dialog;

	public ActivationTask(LicenseActivationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.licenseModel.activate();
	}

	@Override
	protected void done() {
		// An interrupted or failed result leaves this false, so the error message shows.
		boolean activated = false;
		try {
			activated = get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		dialog.errorLabel.setText(activated ? " " : dialog.licenseModel.getErrorMessage());
		dialog.startButton.setEnabled(true);
		dialog.refresh();
	}
}
