package unnamed;

/** The columns of the row selection table, in model order. */
public enum ColumnIndex {
	keyColumn, idColumn, partageColumn, projectNameColumn, originUserColumn, originDateColumn, etatColumn, selectedColumn;

	/** The column's index in the table model. */
	public int getIndex() {
		// Reordering the constants changes every column's index.
		return ordinal();
	}
}
