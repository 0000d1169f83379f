/*
 * Three AttributeKey constants, one for each axis X, Y and Z.
 */
package unnamed;

public enum ShapeAttribute implements AttributeKey {
	CENTER_X, CENTER_Y, CENTER_Z
}
