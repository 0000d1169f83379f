package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The check box of an edition column: unchecked, the column shrinks to nothing; checked, it shows. */
public class ColumnToggleListener implements ActionListener {
	private final ColumnExportFrame frame;
	/**
	 * The column whose widths the frame sets when the box is clicked.
	 */
	private final int column;

	public ColumnToggleListener(ColumnExportFrame frame, int column) {
		this.frame = frame;
		this.column = column;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setColumnWidths(column, 70, 100);
	}
}
