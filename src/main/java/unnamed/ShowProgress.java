package unnamed;

/** Shows the survey window's progress bar (run on the event thread). */
class ShowProgress implements Runnable {

	private final MainFrame frame;

	ShowProgress(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// Swing components may only be touched on the event dispatch thread.
		frame.progressBar.setVisible(true);
	}
}
