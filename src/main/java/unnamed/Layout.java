package unnamed;

/** How the nodes of a point index are laid out in its files. */
public enum Layout {
	/** All nodes in one data file. */
	FLAT
}
