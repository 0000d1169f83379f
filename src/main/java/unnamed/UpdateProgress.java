package unnamed;

/** Sets the survey window's progress bar to the percentage (run on the event thread). */
class UpdateProgress implements Runnable {

	private final MainFrame frame;
	private final int percent;

	UpdateProgress(MainFrame frame, int percent) {
		this.frame = frame;
		this.percent = percent;
	}

	@Override
	public void run() {
		// This touches a Swing component, so it must run on the event thread, for instance through
		// invokeLater.
		frame.progressBar.setValue(percent);
	}
}
