package unnamed;

/** The actions an assembly item offers on its own button. */
public enum ItemTypes {
	/**
	 * Sharing is the only action, so a switch over the enum has a single case.
	 */
	SHARE
}
