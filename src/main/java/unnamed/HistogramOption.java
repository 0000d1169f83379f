package unnamed;

/** An option of a column shown as a histogram image (the source draws it). */
public class HistogramOption extends BooleanOption {
	/**
	 * The source is kept untyped and read within the package.
	 */
	final Object source;

	public HistogramOption(Object source, OptionName name, AttributeKey key, ColumnFactory column) {
		super(name, key, column);
		this.source = source;
	}
}
