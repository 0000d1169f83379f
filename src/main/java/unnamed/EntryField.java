package unnamed;

/** The fields of an entry: its file's name, its revision and the title it is shown with. */
public enum EntryField {
	/**
	 * EntryRepository.open uses FILE_NAME.name() as an attribute key, so renaming the constant
	 * changes that key.
	 */
	FILE_NAME, REVISION, TITLE
}
