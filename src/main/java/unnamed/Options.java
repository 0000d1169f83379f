package unnamed;

import java.util.ArrayList;

/**
 * The settings of the rows window: its column names, sorting, page size, extra columns and
 * their options, the separated search columns, and whether the side viewer is shown.
 */
public final class Options {

	/** Whether the window shows the viewer of the selection beside its table. */
	public static boolean sidePanelVisible = true;
	/**
	 * Starts as a single empty name, not an empty array.
	 */
	private static String[] names = { "" };
	private static boolean autoSort = true;
	/**
	 * 0 by default: every row is shown.
	 */
	private static int pageSize;
	private static final ArrayList<Object> extraColumns = new ArrayList<>();
	private static final PropertyMap columnOptions = new PropertyMap();
	/**
	 * null by default: the context's own search columns.
	 */
	private static String splitText;

	private Options() {
	}

	public static String[] loadNames() {
		return names;
	}

	public static boolean isAutoSort() {
		return autoSort;
	}

	/** The most rows shown below a node; 0: all. */
	public static int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the shared list itself, not a copy, so changes callers make are the settings.
	 */
	public static ArrayList<Object> getExtraColumns() {
		return extraColumns;
	}

	public static PropertyMap getColumnOptions() {
		return columnOptions;
	}

	/** The search columns, separated; null: the context's own. */
	public static String getSplitText() {
		return splitText;
	}
}
