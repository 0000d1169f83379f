package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/** An option of a column shown as a check box: its label, its key and the column holding it. */
public class BooleanOption extends OptionDef {
	final Object name;
	final AttributeKey key;
	final ColumnFactory column;
	final LayoutSpec layout;

	public BooleanOption(OptionName name, AttributeKey key, ColumnFactory column) {
		this(name, key, column, null);
	}

	/** An option labelled by a message or a text, laid out by the layout (null: the form's). */
	public BooleanOption(Object label, AttributeKey key, ColumnFactory column, LayoutSpec layout) {
		this.name = label;
		this.key = key;
		this.column = column;
		this.layout = layout;
	}

	/** A check box showing the value; a click sets it. */
	@Override
	JComponent createComponent() {
		JCheckBox box = new JCheckBox(String.valueOf(name), Boolean.TRUE.equals(column.getValue(key)));
		box.addActionListener(e -> column.setValue(key, box.isSelected(), false));
		return box;
	}

	/** The option and its value now. */
	@Override
	public String toString() {
		return name + " = " + column.getValue(key);
	}
}
