package unnamed;

/** Marks that begin special lines of a text report. */
public enum Prefix {
	/**
	 * The mark of a comment line; value() gives the text that starts it.
	 */
	comment("#");

	private final String mark;

	Prefix(String mark) {
		this.mark = mark;
	}

	public String value() {
		return mark;
	}
}
