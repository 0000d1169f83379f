package media;

/** The widths a scan image is converted to. */
public enum ExportFormat {
	/**
	 * The names start with an underscore because a Java identifier can't start with a digit.
	 */
	_2K(2048), _4K(4096), _8K(8192);

	private final int width;

	ExportFormat(int width) {
		this.width = width;
	}

	/** The width of a converted image, in pixels. */
	public int getWidth() {
		return width;
	}

	/** The format's name without its leading mark. */
	public String getLabel() {
		// Drops the underscore: _4K gives 4K.
		return name().substring(1);
	}

	/** The labels of all formats, in order. */
	public static String[] labels() {
		ExportFormat[] formats = values();
		String[] labels = new String[formats.length];
		for (int i = 0; i < formats.length; i++) {
			labels[i] = formats[i].getLabel();
		}
		return labels;
	}
}
