package unnamed;

/**
 * A text shown as it is, not looked up as a message key.
 */
public class PlainText {

	private final String text;

	public PlainText(String text) {
		// Null becomes empty, so toString never returns null.
		this.text = text == null ? "" : text;
	}

	@Override
	public String toString() {
		return text;
	}
}
