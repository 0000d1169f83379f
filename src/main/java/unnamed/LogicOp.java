/*
 * Two constants, L_AND then L_OR, with ordinals 0 and 1.
 */
package unnamed;

public enum LogicOp {
	L_AND, L_OR
}
