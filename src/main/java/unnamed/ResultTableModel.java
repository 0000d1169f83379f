package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table model of the result table of a form: the rows and column names it is given. */
public class ResultTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public ResultTableModel(FormPanel owner, Object[][] rows, String[] columnNames) {
		// The owner is not kept; the model holds only the rows and the column names.
		super(rows, columnNames);
	}
}
