package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The table of the row selection: the assembly items of the active assembly (itself and those
 * inside it), one a row with a check box. The columns are those of {@link ColumnIndex}; the state
 * and the check box show from the start, the others once shown.
 */
public class SelectableTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 100;

	/** A row: an item, and whether it is checked. */
	public static final class Row {
		private final AssemblyItem item;
		private boolean selected;

		Row(AssemblyItem item) {
			this.item = item;
		}

		public boolean isSelected() {
			return selected;
		}
	}

	private final transient AppContext busyIndicator;
	private final List<Row> rows = new ArrayList<>();
	/**
	 * The table is null until initialize runs, and showColumn needs it.
	 */
	JTable table;

	public SelectableTableModel(AppContext busyIndicator) {
		this.busyIndicator = busyIndicator;
	}

	/** Reads the items and makes the table, with only the state and check box columns shown. */
	public void initialize() {
		load();
		table = new JTable(this);
		for (ColumnIndex column : ColumnIndex.values()) {
			if (column != ColumnIndex.etatColumn && column != ColumnIndex.selectedColumn) {
				// Columns are hidden by width 0 rather than removed, so they stay in the model and
				// showColumn can bring them back.
				setWidth(table.getColumnModel().getColumn(column.getIndex()), 0);
			}
		}
	}

	public void showColumn(int index) {
		setWidth(table.getColumnModel().getColumn(index), WIDTH);
	}

	private static void setWidth(TableColumn column, int width) {
		// A shown column can shrink to 15 pixels and grow without limit, while a hidden one is
		// held at exactly 0.
		column.setMinWidth(width == 0 ? 0 : 15);
		column.setMaxWidth(width == 0 ? 0 : Integer.MAX_VALUE);
		column.setPreferredWidth(width);
	}

	/** Reads the items again. */
	public void reload() {
		load();
		fireTableDataChanged();
	}

	private void load() {
		// Busy is shown only when a context was given. Without one, the read goes ahead without
		// it.
		if (busyIndicator != null) {
			busyIndicator.beginBusy();
		}
		// Rows are rebuilt on each load, so every check mark is lost.
		rows.clear();
		collect(ActiveItem.get());
		if (busyIndicator != null) {
			busyIndicator.endBusy();
		}
	}

	private void collect(Folder folder) {
		// Only assemblies become rows, depth first with a parent before its items. Other folders
		// and their contents are skipped, and a null active item gives no rows.
		if (folder instanceof AssemblyItem assembly) {
			rows.add(new Row(assembly));
			for (Folder item : assembly.getItems()) {
				collect(item);
			}
		}
	}

	public SelectableTableModel getRows() {
		return this;
	}

	public Row getRow(int index) {
		return rows.get(index);
	}

	public AssemblyItem getItemAt(int index) {
		return rows.get(index).item;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return ColumnIndex.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return Localizer.translate(ColumnIndex.values()[column].name());
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Columns are looked up by enum position, while isCellEditable and setValueAt use
		// getIndex(). The two must agree for each constant.
		ColumnIndex index = ColumnIndex.values()[column];
		// These three are Boolean, so JTable draws them as check boxes.
		return index == ColumnIndex.partageColumn || index == ColumnIndex.etatColumn || index == ColumnIndex.selectedColumn
				? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == ColumnIndex.selectedColumn.getIndex();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Row entry = rows.get(row);
		AssemblyItem item = entry.item;
		switch (ColumnIndex.values()[column]) {
		case keyColumn:
			// The key shows a one-based row number.
			return row + 1;
		case idColumn:
			return item.getId();
		case partageColumn:
			// An item counts as shared when the repository names hold its name, or its id when the
			// name is blank.
			return EntryRepository.getNames().contains(StringUtils.isBlank(item.getName()) ? item.getId() : item.getName());
		case projectNameColumn:
			// This is null when the item has no model or its model has no page.
			return item.getModel() != null && item.getModel().getPage() != null ? item.getModel().getPage().getDirectory() : null;
		case etatColumn:
			return item.isValid();
		case selectedColumn:
			return entry.selected;
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == ColumnIndex.selectedColumn.getIndex()) {
			// Anything but Boolean.TRUE, null included, unchecks the row.
			rows.get(row).selected = Boolean.TRUE.equals(value);
			fireTableCellUpdated(row, column);
		}
	}
}
