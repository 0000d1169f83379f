package unnamed;

/** What a document's pointer does: the default (no edit under way). */
public enum EditMode {
	/**
	 * The only constant, so every document's pointer is in this mode.
	 */
	DEFAULT
}
