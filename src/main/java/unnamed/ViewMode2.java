package unnamed;

/** How a notification card shows: in the hover pop-up, or in the list. */
public enum ViewMode2 {
	/**
	 * HOVER is declared first, so it has ordinal 0.
	 */
	HOVER, LIST
}
