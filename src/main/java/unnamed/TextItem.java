/*
 * Describes one option as a label, a text field bound to a column value by key, and an optional
 * button component, all built by createComponent.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** An option shown as a text field (with its label), and with a button of an action beside it. */
public class TextItem extends OptionDef {
	final Messages label;
	final FieldKey key;
	final ActionKey action;
	final ColumnFactory column;
	final LayoutSpec layout;
	final ThemeFlags flags;
	final ButtonFactory buttons;

	public TextItem(Messages label, FieldKey key, ActionKey action, ColumnFactory column, LayoutSpec layout,
			ThemeFlags flags, ButtonFactory buttons) {
		this.label = label;
		this.key = key;
		this.action = action;
		this.column = column;
		this.layout = layout;
		this.flags = flags;
		this.buttons = buttons;
	}

	public TextItem(Messages label, FieldKey key, ColumnFactory column, ThemeFlags flags, LayoutSpec layout) {
		// The short constructor leaves both action and buttons null, so createComponent adds no
		// button.
		this(label, key, null, column, layout, flags, null);
	}

	@Override
	JComponent createComponent() {
		JPanel panel = new JPanel();
		panel.add(new JLabel(String.valueOf(label)));
		Object value = column.getValue(key);
		// A missing value shows as an empty field rather than the text "null".
		JTextField field = new JTextField(value == null ? "" : value.toString(), 20);
		// The value is written back only on the field's action event, typically Enter; edits
		// without it are not stored.
		field.addActionListener(e -> column.setValue(key, field.getText(), false));
		panel.add(field);
		if (buttons != null) {
			panel.add(buttons.createComponent());
		}
		return panel;
	}

	/** The field and its value now. */
	@Override
	public String toString() {
		return label + " = " + column.getValue(key);
	}
}
