/*
 * Shows combo box entries, handing an Option's title to the default list renderer in place of the
 * Option itself.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an option of a combo box by its title. */
public class OptionRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Any other value, null included, reaches the default renderer unchanged.
		Object shown = value instanceof Option option ? option.getTitle() : value;
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
