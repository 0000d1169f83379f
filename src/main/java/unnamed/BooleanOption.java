package unnamed;

/** An option of a column shown as a check box: its name, its key and the column holding it. */
public class BooleanOption extends OptionDef {
	final OptionName name;
	final AttributeKey key;
	final ColumnFactory column;

	public BooleanOption(OptionName name, AttributeKey key, ColumnFactory column) {
		this.name = name;
		this.key = key;
		this.column = column;
	}

	/** The option and its value now. */
	@Override
	public String toString() {
		return name + " = " + column.getValue(key);
	}
}
