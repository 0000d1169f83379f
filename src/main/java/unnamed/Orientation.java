package unnamed;

/**
 * The orientation of the coordinate system: the original system of the data, or Z up.
 */
public enum Orientation {
	ORIG, Z
}
