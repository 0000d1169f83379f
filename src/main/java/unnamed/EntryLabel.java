package unnamed;

/** The word a validation step is marked with in an entry's comment. */
public enum EntryLabel {
	/**
	 * The constant names are the words themselves, case included.
	 */
	Pending, Validated, Refused
}
