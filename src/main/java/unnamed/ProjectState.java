package unnamed;

/** Publication state of a project. */
public enum ProjectState {
	DESIGN, COMPILED, PUBLISHED;

	public String label() {
		// The shown text comes from EnumText, not from the constant's name.
		return EnumText.label(this);
	}
}
