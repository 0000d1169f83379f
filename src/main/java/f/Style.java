package f;

/** Preset style of a shape's view settings. */
public enum Style {
	/**
	 * The sole constant, so a non-null style is always this one.
	 */
	STANDARD
}
