// Stand-in for cadex.Base_UTF16String of the CAD data-exchange SDK, which no registry serves:
// a text value of the model.
package cadex;

/** A text of the CAD model. */
public class Base_UTF16String {
	private final String text;

	public Base_UTF16String(String text) {
		this.text = text == null ? "" : text;
	}

	public Base_UTF16String(Base_UTF16String other) {
		this(other.text);
	}

	public boolean IsEmpty() {
		return text.isEmpty();
	}

	@Override
	public String toString() {
		return text;
	}
}
