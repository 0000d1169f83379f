package unnamed;

/** The columns of the import table, in model order. */
public enum ColumnId {
	idColumn, chargeColumn, projectNameColumn, projectIdColumn, initialStateColumn, originUserColumn, originDateColumn, importedIdColumn, filteredColumn, refreshColumn, ignoredColumn, selectionColumn, stateColumn, fileNameColumn, nameColumn, originColumn, dateColumn;

	/** The column's index in the table model. */
	public int getIndex() {
		// The index is the declaration order, so inserting or moving a constant moves columns.
		return ordinal();
	}
}
