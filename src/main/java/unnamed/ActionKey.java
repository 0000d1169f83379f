package unnamed;

/** The actions of an item's options: show its name, locate it, remove it. */
public enum ActionKey implements AttributeKey {
	/**
	 * Each constant serves as the attribute key of its action.
	 */
	SHOWNAME, LOCALIZE, REMOVE
}
