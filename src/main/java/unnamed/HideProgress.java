package unnamed;

/** Hides the survey window's progress bar (run on the event thread). */
class HideProgress implements Runnable {

	private final MainFrame frame;

	HideProgress(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// Swing components are to be changed only on the event thread, which is why this is a
		// Runnable handed to it.
		frame.progressBar.setVisible(false);
	}
}
