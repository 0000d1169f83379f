/*
 * Declares three import outcomes, SUCCESS, FAIL and SKIP, in ordinal order.
 */
package unnamed;

public enum ImportResult {
	SUCCESS, FAIL, SKIP
}
