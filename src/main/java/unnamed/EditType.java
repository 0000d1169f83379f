package unnamed;

/** What a vertex edit does: replaces the whole vertex list, or selects the vertex of an index. */
public enum EditType {
	/**
	 * FULL_LIST carries a whole list; SELECT_INDEX names one vertex by its index.
	 */
	FULL_LIST, SELECT_INDEX
}
