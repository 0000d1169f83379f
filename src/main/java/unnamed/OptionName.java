package unnamed;

/** The label of an option: a message key, shown translated. */
public class OptionName {
	private final String key;

	public OptionName(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// Looked up on every call, not kept, so the label follows Localizer as it is now.
		return Localizer.get(key);
	}
}
