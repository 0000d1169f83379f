package unnamed;

/** Takes down the rows window's progress (the wait cursor) before the next is shown. */
class HideTask implements Runnable {

	private final MainWindow window;

	HideTask(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		// As a Runnable it can be queued with SwingUtilities.invokeLater, to run after the work
		// already waiting.
		window.getModel().endBusy();
	}
}
