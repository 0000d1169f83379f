package unnamed;

public enum SurfaceProperty {
	AREA, AREAUV, HEIGHT, VOLUME, TOP_VERTEX_TABLE
}
