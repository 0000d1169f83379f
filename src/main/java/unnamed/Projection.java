package unnamed;

public enum Projection {
	PERSPECTIVE, ORTHOGRAPHIC
}
