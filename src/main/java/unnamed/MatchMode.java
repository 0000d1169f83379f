/*
 * Two constants, V_STRING then V_DECIMAL, with ordinals 0 and 1.
 */
package unnamed;

public enum MatchMode {
	V_STRING, V_DECIMAL
}
