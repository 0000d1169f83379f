package unnamed;

/** How a view mode colours what it shows: in shades of grey, or in colour. */
public enum ColorScheme {
	/**
	 * Declaration order gives the ordinals: MONO 0, COLOR 1.
	 */
	MONO, COLOR
}
