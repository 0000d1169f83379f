package unnamed;

import java.util.Locale;

/** Units of length, each with its size in metres; PIVOT is the working unit (metre). */
public enum LengthUnit {
	MILLIMETER(0.001, "mm"),
	CENTIMETER(0.01, "cm"),
	METRE(1.0, "m"),
	INCH(0.0254, "in"),
	PIVOT(1.0, "");

	private final double factor;
	private final String symbol;

	LengthUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	/** Metres per unit. */
	public double getFactor() {
		return factor;
	}

	/**
	 * Reads a length: a number (point or comma as decimal mark), optionally
	 * followed by a unit symbol, in which case the result is in metres. Null
	 * when the text is not a length.
	 */
	public static Double parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim().toLowerCase(Locale.ROOT);
		double scale = 1.0;
		for (LengthUnit unit : values()) {
			// mm and cm come before m, so a longer symbol is taken first
			if (!unit.symbol.isEmpty() && value.endsWith(unit.symbol)) {
				// The unit symbol is stripped before the number is read. PIVOT's empty symbol
				// never matches, so a bare number keeps scale 1. Example: "12,5 mm" gives 12.5 ×
				// 0.001 = 0.0125.
				value = value.substring(0, value.length() - unit.symbol.length()).trim();
				scale = unit.factor;
				break;
			}
		}
		try {
			// A comma is read as the decimal point.
			return Double.parseDouble(value.replace(',', '.')) * scale;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
