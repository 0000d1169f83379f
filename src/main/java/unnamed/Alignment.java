/*
 * An enum of two alignment choices: CENTER and POSITION3.
 */
package unnamed;

public enum Alignment {
	CENTER, POSITION3
}
