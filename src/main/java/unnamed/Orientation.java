package unnamed;

/**
 * The orientation of the coordinate system: the original system of the data, or Z up.
 */
public enum Orientation {
	ORIG, Z;

	/**
	 * The orientation of a scan image of the height: upright (Z) where it is tall enough for the smallest export
	 * format, else as it was taken.
	 */
	public static Orientation forHeight(int height) {
		// Half the 2K format's width is the threshold. A height equal to it already counts as tall
		// enough.
		return height >= media.ExportFormat._2K.getWidth() / 2 ? Z : ORIG;
	}
}
