/*
 * Lists the two constraint kinds, ISOLATE and EXCLUDE, carrying no data.
 */
package unnamed;

public enum ConstraintType {
	ISOLATE, EXCLUDE
}
