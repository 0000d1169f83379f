package unnamed;

/** Shows the survey window's progress bar as a measured one (run on the event thread). */
class ResetProgress implements Runnable {

	private final MainFrame frame;

	ResetProgress(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// Leaves indeterminate mode, so the bar shows its value again.
		frame.progressBar.setIndeterminate(false);
		frame.progressBar.setVisible(true);
	}
}
