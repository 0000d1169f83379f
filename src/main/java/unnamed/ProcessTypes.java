package unnamed;

/** The kinds of processing an entry of the page records. */
public enum ProcessTypes {
	/**
	 * The id and the label are both the constant's name, so renaming a constant changes both.
	 */
	TagElements, ValidationProcess, ImportedFiles, DacElements, AutoloadFiles;

	public String getId() {
		return name();
	}

	/** The label of the kind: the name of the entry it makes. */
	public String getLabel() {
		return name();
	}
}
