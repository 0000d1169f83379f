/*
 * Declares three image states, RAW, INCOMPLETE and PUBLISHED, in ordinal order.
 */
package unnamed;

public enum ImageState {
	RAW, INCOMPLETE, PUBLISHED
}
