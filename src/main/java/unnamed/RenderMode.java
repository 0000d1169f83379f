package unnamed;

/** How a viewer draws its scene. */
public enum RenderMode {
	/**
	 * The only constant, so every viewer draws the same way.
	 */
	ESON
}
