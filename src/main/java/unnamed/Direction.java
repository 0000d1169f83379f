/*
 * Two directions: forward and backward.
 */
package unnamed;

public enum Direction {
	FORWARD, BACKWARD
}
