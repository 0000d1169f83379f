package unnamed;

/** The kind of value a column or field holds. */
public enum ColumnType3 {
	/**
	 * Declaration order gives the ordinals: POSITION3 0, PATH 1, STRING_LOG 2.
	 */
	POSITION3, PATH, STRING_LOG
}
