package unnamed;

/** The attributes every scene shape with vertices has: its vertex table and count, its area and its parts. */
public enum NodeProperty implements AttributeKey {
	/**
	 * The order of the constants fixes their ordinals.
	 */
	VERTEX_TABLE, NUM_POINTS, AREA, COMPONENTS
}
