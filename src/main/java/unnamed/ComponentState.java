/*
 * Two states, ENABLED and READ_ONLY, plain constants without fields or methods.
 */
package unnamed;

public enum ComponentState {
	ENABLED, READ_ONLY
}
