/*
 * Names the custom signed fields of a licence text, each looked up by its constant's name.
 */
package unnamed;

public enum LicenseField {
	PROJECTID, LICCODE, LICDNS, LICHWID, KEYSTRING
}
