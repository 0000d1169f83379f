package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Gives the licence of the activation dialog up on this machine, off the event thread. */
public class DeactivationTask extends SwingWorker<Boolean, Void> {
	private final LicenseActivationDialog dialog;

	public DeactivationTask(LicenseActivationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.licenseModel.deactivate();
	}

	@Override
	protected void done() {
		// get() rethrows a failure of the deactivation, which is logged. Either way the dialog is
		// reset after.
		try {
			get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		dialog.errorLabel.setText(" ");
		dialog.startButton.setEnabled(true);
		dialog.refresh();
	}
}
