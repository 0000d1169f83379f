package unnamed;

/** Where an entry of the import dialog's frame list comes from: the user's own, defined by the import settings. */
public enum OptionOrigin {
	/**
	 * The only constant, so every entry has this origin.
	 */
	USER_DEFINED
}
