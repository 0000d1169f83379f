package unnamed;

import javax.swing.JFrame;

/**
 * The survey window as the parts that live in it see it (its view tool bar): its own frame, whose split pane holds
 * the tables left and the views right, and whose refresh shows the selected shape again; the rest is the program's
 * main window's.
 */
final class SurveyHost implements Host {

	private final MainFrame frame;

	SurveyHost(MainFrame frame) {
		this.frame = frame;
	}

	/**
	 * The main view is looked up on each call rather than kept, so a replaced main view is
	 * followed.
	 */
	private static Host main() {
		return App.getMainView();
	}

	@Override
	public JFrame getFrame() {
		return frame;
	}

	@Override
	public AppConfig2 getConfig() {
		return main().getConfig();
	}

	@Override
	public AppContext getAppContext() {
		return main().getAppContext();
	}

	@Override
	public Host getView() {
		// Returns this window, not the main one, so callers that ask for the view stay with this
		// survey window.
		return this;
	}

	@Override
	public void refresh() {
		// Refreshes only this window's views.
		frame.refreshViews();
	}

	@Override
	public void restart() {
		main().restart();
	}

	@Override
	public int getMode() {
		return main().getMode();
	}

	@Override
	public void setMode(int mode) {
		main().setMode(mode);
	}

	@Override
	public void reload() {
		main().reload();
	}

	@Override
	public void save() {
		main().save();
	}
}
