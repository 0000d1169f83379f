/*
 * An entry's state, kept in its record by constant name.
 */
package unnamed;

public enum EntryState {
	PENDING, VALIDATED, REFUSED
}
