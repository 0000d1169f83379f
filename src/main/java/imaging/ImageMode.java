package imaging;

/** How an image processor reads its image's pixels: as they stand. */
public enum ImageMode {
	/**
	 * The only constant, so every processor reads its pixels unchanged.
	 */
	STANDARD
}
