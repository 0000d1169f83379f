package unnamed;

import java.util.ArrayList;

/**
 * The settings of the tool window's table: its columns, the info column and the level shown,
 * the styles of paths and child counts, the saved column selection and the two scale values
 * its help text names. The table's state goes into {@link #metadata}.
 */
public final class Settings5 {

	/** The tags of the table's rows (icon names by key). */
	public static PropertyMap tags = new PropertyMap();
	/** The table, its model and panel and its texts, once the window is made. */
	public static PropertyMap metadata;
	private static String[] columns = { "" };
	private static boolean infoEnabled = true;
	private static int displayLevel;
	private static final ArrayList<Object> pathStyles = new ArrayList<>();
	private static final PropertyMap childCountStyle = new PropertyMap();
	private static String savedSelection;
	/**
	 * Both scale values are 1.0 until refresh reads them from the zoom.
	 */
	private static double primaryValue = 1.0;
	private static double secondaryValue = 1.0;

	private Settings5() {
	}

	public static String[] getColumns() {
		// The array itself is returned, so a caller's change alters the setting.
		return columns;
	}

	public static boolean isInfoEnabled() {
		return infoEnabled;
	}

	public static int getDisplayLevel() {
		return displayLevel;
	}

	/** Takes the scale values from the view's zoom. */
	public static void refresh() {
		// Both values are replaced together, from the zoom's x and y scales.
		primaryValue = Zoom.getScaleX();
		secondaryValue = Zoom.getScaleY();
	}

	public static ArrayList<Object> getPathStyles() {
		return pathStyles;
	}

	public static PropertyMap getChildCountStyle() {
		return childCountStyle;
	}

	/** The columns the search panel offers, separated; null: the window's own. */
	public static String getSavedSelection() {
		return savedSelection;
	}

	public static double getPrimaryValue() {
		return primaryValue;
	}

	public static double getSecondaryValue() {
		return secondaryValue;
	}
}
