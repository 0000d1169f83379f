/*
 * Kinds of shape element a pick can hit.
 */
package unnamed;

public enum PickType {
	VERTEX, EDGE, FACE
}
