package unnamed;

/**
 * A feature of an edition, as the edition choice lists them: those the edition includes, then
 * those it leaves out. No file of the program names one, so there are none here.
 */
public enum ExportField {
	/**
	 * The lone semicolon ends an empty constant list, so the fields and constructor can follow.
	 */
	;

	private final String label;
	private final boolean included;

	/**
	 * Each constant gives its choice-list label and whether the edition includes it.
	 */
	ExportField(String label, boolean included) {
		this.label = label;
		this.included = included;
	}

	public boolean isIncluded() {
		return included;
	}

	public String getLabel() {
		return label;
	}
}
