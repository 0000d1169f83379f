package unnamed;

/** The order a tree is walked in. */
public enum SortMode {
	/**
	 * Renaming a constant changes its name() and valueOf() text.
	 */
	BREADTH_FIRST, DEFAULT
}
