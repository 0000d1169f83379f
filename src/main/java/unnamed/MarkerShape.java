package unnamed;

/** The size of a vertex marker on a view: a small one, or a large one for the selected vertex. */
public enum MarkerShape {
	SMALL, LARGE
}
