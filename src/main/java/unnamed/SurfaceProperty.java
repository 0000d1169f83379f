/*
 * Attribute keys naming a surface's measures and its top-vertex table.
 */
package unnamed;

public enum SurfaceProperty implements AttributeKey {
	AREA, AREAUV, HEIGHT, VOLUME, TOP_VERTEX_TABLE
}
