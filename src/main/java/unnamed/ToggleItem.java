package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** An option shown as the buttons the factory makes (a toggle, check box or push button). */
public class ToggleItem extends BooleanOption {
	final ButtonFactory buttons;

	public ToggleItem(Messages label, AttributeKey key, ColumnFactory column, ButtonFactory buttons, LayoutSpec layout) {
		super(label, key, column, layout);
		this.buttons = buttons;
	}

	@Override
	JComponent createComponent() {
		AbstractButton button = buttons.createComponent();
		// A null name shows as the text "null".
		button.setText(String.valueOf(name));
		// Only Boolean.TRUE selects the button; a null or missing value leaves it unselected.
		button.setSelected(Boolean.TRUE.equals(column.getValue(key)));
		button.addActionListener(e -> column.setValue(key, button.isSelected(), false));
		return button;
	}
}
