package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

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

	/** A check box showing the value, a click sets it; a number gets a number field, which sets it as typed. */
	@Override
	JComponent createComponent() {
		// The type of the stored value picks the component; anything but a Number gets a check
		// box, ticked only for Boolean true.
		if (column.getValue(key) instanceof Number value) {
			JSpinner field = new JSpinner(new SpinnerNumberModel(value, null, null, 1));
			// Each step or typed value is written at once.
			field.addChangeListener(e -> column.setValue(key, field.getValue(), false));
			return labelled(field);
		}
		// A null label shows as the text "null".
		JCheckBox box = new JCheckBox(String.valueOf(name), Boolean.TRUE.equals(column.getValue(key)));
		box.addActionListener(e -> column.setValue(key, box.isSelected(), false));
		return box;
	}

	/** The component after the option's label. */
	JComponent labelled(JComponent component) {
		JPanel panel = new JPanel();
		panel.add(new JLabel(String.valueOf(name)));
		panel.add(component);
		return panel;
	}

	/** The option and its value now. */
	@Override
	public String toString() {
		// Reads the value on each call, so it shows the current state.
		return name + " = " + column.getValue(key);
	}
}
