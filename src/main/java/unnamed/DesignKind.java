package unnamed;

/** Kind of a published design; NONE when not chosen. */
public enum DesignKind {
	NONE;

	/**
	 * The shown label comes from EnumText, keyed by the constant.
	 */
	public String label() {
		return EnumText.label(this);
	}
}
