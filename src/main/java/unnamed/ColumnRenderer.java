package unnamed;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The typed column of a main window table: dates and times as date and time, numbers
 * to the right.
 */
@SuppressWarnings("serial")
public class ColumnRenderer extends DefaultTableCellRenderer {
	final JTable table;

	public ColumnRenderer(JTable table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A Calendar becomes its Date first, so both are formatted the same way.
		Object shown = value instanceof Calendar calendar ? calendar.getTime() : value;
		if (shown instanceof Date date) {
			shown = DateFormats.getDateFormat().format(date);
		}
		// Alignment is set on every call, left too: one renderer draws all cells, so a right
		// alignment would otherwise stay.
		super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
		// Tested on the original value: a formatted date is a String, so it aligns left.
		setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
		return this;
	}
}
