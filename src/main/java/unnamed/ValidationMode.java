/*
 * Three validation modes as bare enum constants, with no fields or methods.
 */
package unnamed;

public enum ValidationMode {
	DEFAULT, VALIDATION, MANDATORYVALIDATION
}
