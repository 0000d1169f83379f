package unnamed;

/** Where a pick was made: in the 3D scene, or on a 2D view. */
public enum PickSpace {
	/**
	 * A Pick is in SCENE unless set otherwise.
	 */
	SCENE, VIEW
}
