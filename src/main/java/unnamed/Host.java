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

	/** The size of the icons of the window (16, 32 or 48), which the preferences change. */
	int getMode();

	void setMode(int mode);

	/** Builds the window's parts again (after a change of the icon size or the theme). */
	void reload();

	/** Keeps the window's layout and state. */
	void save();

	/** Drops what the window read for the preferences (they are read again). */
	void unload();

	/** Makes the window ready for a modal dialog of the preferences (a file chooser). */
	void prepareForDialog();

	/** The view session's marker and offset, and the state, status and marker it saved. */
	String getMarker();

	double getOffset();

	int getSavedState();

	int getSavedStatus();

	String getSavedMarker();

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
