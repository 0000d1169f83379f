package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The view configuration the main window shares: the current map, the controller handed to
 * the tool bar actions, the dockable panels and their layout, and whether the main part and
 * the panel view are shown.
 */
public final class ConfigHub {

	private static Object current;
	private static Object controller;
	/**
	 * Static and not synchronized: no lock guards it across threads.
	 */
	private static final List<DockablePanel> dockables = new ArrayList<>();
	private static String dockKey;
	private static String layout;
	/**
	 * The main part starts shown, the panel view hidden.
	 */
	private static boolean mainVisible = true;
	private static boolean panelView;

	private ConfigHub() {
	}

	public static Object getCurrent() {
		return current;
	}

	public static void setCurrent(Object value) {
		current = value;
	}

	public static Object getController() {
		return controller;
	}

	public static void setController(Object value) {
		controller = value;
	}

	public static Session getSession() {
		return Session.getInstance();
	}

	/** The key of the dockable panels; none (empty) when the window has none. */
	public static String getDockKey() {
		return dockKey;
	}

	/** Adds a dockable panel under the key. */
	public static void addDockable(String key, DockablePanel dockable) {
		// Each call replaces the key: the last key added holds for all panels.
		dockKey = key;
		dockables.add(dockable);
	}

	public static DockablePanel getDockable(int index) {
		// The index follows the order of adding; an index out of range throws
		// IndexOutOfBoundsException.
		return dockables.get(index);
	}

	public static String getLayout() {
		return layout;
	}

	public static void applyLayout(String value) {
		// Only stored; nothing is laid out here.
		layout = value;
	}

	public static void setMainVisible(boolean visible) {
		mainVisible = visible;
	}

	public static void togglePanelView() {
		// Flips the view: two calls bring it back.
		panelView = !panelView;
	}
}
