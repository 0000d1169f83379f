/*
 * The two movement modes, walking and flying.
 */
package unnamed;

public enum MoveMode {
	WALK, FLY
}
