package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** An option of a column chosen among the constants of an enum (those the filter accepts; null: all). */
public class EnumOption<E extends Enum<E>> extends BooleanOption {
	private final Supplier<E[]> values;
	private final Function<E, String> label;
	private final Predicate<E> filter;

	public EnumOption(OptionName name, AttributeKey key, ColumnFactory column, Supplier<E[]> values,
			Function<E, String> label, Predicate<E> filter) {
		super(name, key, column);
		this.values = values;
		this.label = label;
		this.filter = filter;
	}

	/** The choices in a list, the value chosen; choosing one sets it. */
	@Override
	JComponent createComponent() {
		JComboBox<E> box = new JComboBox<>(new Vector<>(choices()));
		box.setSelectedItem(column.getValue(key));
		box.addActionListener(e -> column.setValue(key, box.getSelectedItem(), false));
		return labelled(box);
	}

	private List<E> choices() {
		return Arrays.stream(values.get()).filter(e -> filter == null || filter.test(e)).toList();
	}

	/** The option, its value and the choices. */
	@Override
	public String toString() {
		return super.toString() + " " + choices().stream().map(label).toList();
	}
}
