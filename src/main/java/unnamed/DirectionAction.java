/*
 * Camera sides for Document2.apply, which ignores LEFT_45 and RIGHT_45.
 */
package unnamed;

public enum DirectionAction {
	FRONT, BACK, LEFT, RIGHT, LEFT_45, RIGHT_45, UP, DOWN
}
