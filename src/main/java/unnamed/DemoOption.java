package unnamed;

/** The demo and processing options of a project (DISABLED: none). */
public enum DemoOption {
	DISABLED, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT;

	/**
	 * The shown label comes from EnumText, keyed by the constant.
	 */
	public String getDisplayName() {
		return EnumText.label(this);
	}
}
