package unnamed;

/** State of an entry against its file; the index counts entries per state. */
public enum EntryStatus {
	/**
	 * The declared order fixes each index and the size of countByStatus arrays.
	 */
	UNDEFINED, NEW, UP_TO_DATE, OUTDATED, DELETED;

	/**
	 * Example: NEW is index 1, and DELETED is index 4.
	 */
	public int getIndex() {
		return ordinal();
	}
}
