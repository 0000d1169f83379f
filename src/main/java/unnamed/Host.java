package unnamed;

import javax.swing.JFrame;

/**
 * The main window as the parts of the program that live in it see it.
 */
public interface Host {

	JFrame getFrame();

	AppConfig2 getConfig();

	AppContext getAppContext();

	/** The view of the window, which is refreshed after a change of language or theme. */
	Host getView();

	void refresh();

	/** Starts the program again (after a change that needs it, e.g. of licence). */
	void restart();

	/** Resets the view (the tool bar's action button). */
	void reset();

	/** Runs an action of the window (e.g. sets the item creation mode). */
	void performAction(ActionType action, Object argument);

	/** Whether the options of the window are shown. */
	boolean isOptionSelected();

	/** The rendering quality of the window's 3D view. */
	Quality getQuality();

	/** Whether the window's dockable panel is docked. */
	boolean isDocked();

	/** The split pane of the window: the main part left, the view right. */
	javax.swing.JSplitPane getSplitPane();
}
