package unnamed;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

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

	/** The option, its value and the choices. */
	@Override
	public String toString() {
		return super.toString() + " " + Arrays.stream(values.get()).filter(e -> filter == null || filter.test(e))
				.map(label).toList();
	}
}
