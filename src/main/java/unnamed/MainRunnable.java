package unnamed;

/**
 * Opens the trajectory window of PointEntryFrame.main on a new document.
 */
public class MainRunnable implements Runnable {
	@Override
	public void run() {
		// Each run makes new settings, so every window starts from its own.
		new PointEntryFrame(new Settings4(AppContext.getInstance()), null).setVisible(true);
	}
}
