package unnamed;

/** The text fields of an item's options: its name, creator, creation date and export. */
public enum FieldKey implements AttributeKey {
	/**
	 * Only these four keys exist; each names one text field of the options.
	 */
	NAME, CREATOR, DATE_CREATED, EXPORT
}
