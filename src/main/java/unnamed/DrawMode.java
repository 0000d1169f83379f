/*
 * Lists the drawing modes, each usable as an attribute key.
 */
package unnamed;

public enum DrawMode implements AttributeKey {
	COLOR, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D
}
