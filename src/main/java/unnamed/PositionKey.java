/*
 * Attribute keys naming the three coordinates of a centre, one per axis.
 */
package unnamed;

public enum PositionKey implements AttributeKey {
	CENTER_X, CENTER_Y, CENTER_Z
}
