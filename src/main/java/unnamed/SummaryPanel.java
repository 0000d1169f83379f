package unnamed;

/** The search line above a window's table: its filter boxes are the table's columns. */
public class SummaryPanel extends SearchPanel {

	private static final long serialVersionUID = 1L;

	public SummaryPanel(AppContext owner, String[] columns) {
		super(owner, columns);
	}

	/** The table the search filters. */
	public void setTable(RowTable table) {
		// Registers the table as a listener of the filter boxes.
		addFilterListener(table);
	}
}
