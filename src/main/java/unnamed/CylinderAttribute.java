/*
 * Fourteen AttributeKey constants, one for each stored value of a cylinder.
 */
package unnamed;

public enum CylinderAttribute implements AttributeKey {
	CENTER_X, CENTER_Y, CENTER_Z, DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, LENGTH_U, LENGTH_V
}
