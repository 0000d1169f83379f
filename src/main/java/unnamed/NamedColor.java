package unnamed;

import java.awt.Color;

/** The named colours of the scene. */
public enum NamedColor {
	/**
	 * The order of the constants fixes their ordinals; moving one changes any stored ordinal.
	 */
	COLOR_WHITE(Color.WHITE),
	COLOR_RED(Color.RED),
	COLOR_GREEN(Color.GREEN),
	COLOR_BLUE(Color.BLUE),
	COLOR_YELLOW(Color.YELLOW),
	COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
	COLOR_DARK_GRAY(Color.DARK_GRAY),
	COLOR_BLACK(Color.BLACK);

	private final Color color;

	NamedColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** The colour as RGB components from 0 to 1 (a new vector each time). */
	public c.Color3f getVector() {
		return new c.Color3f(color);
	}
}
