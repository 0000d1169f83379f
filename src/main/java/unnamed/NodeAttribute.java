package unnamed;

/** The attributes every scene node has, which a static node does not let be set through events. */
public enum NodeAttribute implements AttributeKey {
	/**
	 * The three coordinates of a node's position.
	 */
	POSITION_X, POSITION_Y, POSITION_Z
}
