package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an entry of the list by its title, the active one in bold.
 */
class ItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The base call resets the font to the list's, so bold never carries over to the next
		// cell.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The value is compared with equals; null values render in the plain font.
		if (value != null && value.equals(ActiveItem.getInstance().getCurrent())) {
			setFont(getFont().deriveFont(Font.BOLD));
		}
		return this;
	}
}
