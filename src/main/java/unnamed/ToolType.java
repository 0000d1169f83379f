package unnamed;

/** Drawing tools of the image editor and the style settings each one uses. */
public enum ToolType {
	/**
	 * The flags are, in order: line width, font size, primary colour and secondary colour.
	 */
	NOTHING(false, false, false, false),
	ARROWS(true, false, true, false),
	RECTANGLES(true, false, true, true),
	CIRCLES(true, false, true, true),
	/**
	 * Texts use a font size instead of a line width.
	 */
	TEXTS(false, true, true, true);

	private final boolean lineWidth;
	private final boolean fontSize;
	private final boolean primaryColor;
	private final boolean secondaryColor;

	ToolType(boolean lineWidth, boolean fontSize, boolean primaryColor, boolean secondaryColor) {
		this.lineWidth = lineWidth;
		this.fontSize = fontSize;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
	}

	public boolean hasLineWidth() {
		return lineWidth;
	}

	public boolean hasFontSize() {
		return fontSize;
	}

	public boolean hasPrimaryColor() {
		return primaryColor;
	}

	public boolean hasSecondaryColor() {
		return secondaryColor;
	}

	/** A drawing tool has options to show. */
	public boolean hasMenu() {
		// Every tool but NOTHING has a menu, whatever its flags.
		return this != NOTHING;
	}
}
