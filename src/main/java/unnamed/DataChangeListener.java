package unnamed;

/**
 * A view that follows changes of its data.
 */
public interface DataChangeListener {

	/** The data changed. */
	default void onDataChanged(DataChangeEvent event) {
	}

	/** The data changed: the table is read again. */
	default void refreshTable(DataChangeEvent event) {
	}
}
