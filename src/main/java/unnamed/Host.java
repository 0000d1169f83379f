package unnamed;

import javax.swing.JFrame;

/**
 * The main window as the parts of the program that live in it see it.
 */
public interface Host {

	JFrame getFrame();

	AppConfig2 getConfig();

	AppContext getAppContext();

	/** The session of the user. */
	default Session getSession() {
		// Every window gets the one shared session.
		return Session.getInstance();
	}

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

	/** Drops what the window read for the preferences (they are read again); a window that keeps nothing has none. */
	default void unload() {
	}

	/** Makes the window ready for a modal dialog of the preferences (a file chooser); nothing by default. */
	default void prepareForDialog() {
	}

	/** The view session's marker and offset, and the state, status and marker it saved: none for a window without a view session. */
	default String getMarker() {
		return "";
	}

	default double getOffset() {
		return 0;
	}

	default int getSavedState() {
		return 0;
	}

	default int getSavedStatus() {
		return 0;
	}

	default String getSavedMarker() {
		return "";
	}

	/** Resets the view (the tool bar's action button); a window without more to reset refreshes. */
	default void reset() {
		// The default reset is just a refresh.
		refresh();
	}

	/** Runs an action of the window (e.g. sets the item creation mode); none by default. */
	default void performAction(ActionType action, Object argument) {
	}

	/** Whether the options of the window are shown. */
	default boolean isOptionSelected() {
		return false;
	}

	/** The rendering quality of the window's 3D view. */
	default Quality getQuality() {
		return Quality.MEDIUM;
	}

	/** Whether the window's dockable panel is docked. */
	default boolean isDocked() {
		return false;
	}

	/** Whether the window only shows (the project is read only). */
	default boolean isReadOnlyMode() {
		return false;
	}

	/** Whether the window offers the advanced tools. */
	default boolean isAdvancedMode() {
		return false;
	}

	/** Whether the window is busy with a task. */
	default boolean isBusy() {
		return false;
	}

	/** The folder the window works in, null without one. */
	default Folder getCurrentFolder() {
		return null;
	}

	/** Starts the command of the code (with its extra argument); false when the window refuses it. */
	default boolean activateCommand(int code, String extra) {
		return false;
	}

	/** The split pane of the window (the main part left, the view right): the first in its frame. */
	default javax.swing.JSplitPane getSplitPane() {
		// A window with no frame yet has no split pane.
		if (getFrame() == null) {
			return null;
		}
		// The search is breadth first from the content pane, so the split pane nearest the top
		// wins, and at equal depth the first in component order. The menu bar and glass pane are
		// not searched.
		java.util.Deque<java.awt.Component> parts = new java.util.ArrayDeque<>(java.util.List.of(getFrame().getContentPane()));
		while (!parts.isEmpty()) {
			java.awt.Component part = parts.poll();
			if (part instanceof javax.swing.JSplitPane split) {
				return split;
			}
			if (part instanceof java.awt.Container container) {
				// Children are queued after the parts already waiting, which keeps the search
				// level by level.
				parts.addAll(java.util.List.of(container.getComponents()));
			}
		}
		// The search runs on every call, and the result is not kept.
		return null;
	}
}
