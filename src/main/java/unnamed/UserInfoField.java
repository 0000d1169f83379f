/*
 * Three user information fields as bare enum constants, with no fields or methods.
 */
package unnamed;

public enum UserInfoField {
	USER_NAME, USER_MAIL, USER_COMPANY
}
