/*
 * Two outcomes, SUCCESS and SKIPPED, plain constants without fields or methods.
 */
package unnamed;

public enum CompileResult {
	SUCCESS, SKIPPED
}
