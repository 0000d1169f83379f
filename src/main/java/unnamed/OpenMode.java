package unnamed;

/**
 * How an element is opened: from the main window's summary of matches.
 */
public enum OpenMode {
	/**
	 * This is the only mode: opening from the main window's summary of matches.
	 */
	SUMMARY
}
