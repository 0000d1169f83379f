/*
 * Two kinds of user as bare enum constants, with no behavior attached.
 */
package unnamed;

public enum UserType {
	USER, VALIDATION
}
