/*
 * Renders list cells by returning one shared panel that holds a centred text field. For an
 * AssemblyItem value it shows the item's name and, when built as bordered, draws a matte border in
 * the item's colour. Any other value leaves the field as the last call set it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class ItemCellRenderer extends JPanel implements ListCellRenderer {

	public ItemCellRenderer(ItemListView mn, boolean bordered) {
		super();
		this.mn = mn;
		this.bordered = bordered;
		textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(textField);
	}

	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private boolean bordered;
	final ItemListView mn;

	@Override
	public Component getListCellRendererComponent(JList jl, Object val, int i,
			boolean isSelected, boolean cellHasFocus) {

		if (val instanceof AssemblyItem) {
			AssemblyItem quad = (AssemblyItem) val;
			if (quad != null) {
				// Selection widens only the left and right edges: a selected cell gets widths 2,
				// 10, 2, 10 (top, left, bottom, right), an unselected one 2 on every side.
				if (bordered)
					textField.setBorder(BorderFactory.createMatteBorder(2,
							isSelected ? 10 : 2, 2, isSelected ? 10 : 2,
							quad.getColor()));
				textField.setText(quad.getName());
			}
		}
		// Every cell gets this same instance, so text and border carry over between calls.
		return this;
	}

}
