package unnamed;

/** The job of the rows window is done: its progress goes. */
class ResetTask implements Runnable {

	private final MainWindow window;

	ResetTask(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		// Clears the busy state that the job set on the model.
		window.getModel().endBusy();
	}
}
