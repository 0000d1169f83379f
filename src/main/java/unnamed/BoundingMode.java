/*
 * Two fixed constants with no fields or methods, so callers only compare them by identity.
 */
package unnamed;

public enum BoundingMode {
	LEGACY, BOUNDING_BOX_INTERSECTS_FRUSTUM
}
