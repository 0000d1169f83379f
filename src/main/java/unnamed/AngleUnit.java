package unnamed;

import java.util.Locale;

/** Units of angle, each with its size in radians; PIVOT is the working unit (radian). */
public enum AngleUnit {
	RADIAN(1.0, "rad"),
	DEGREE(Math.PI / 180.0, "°"),
	PIVOT(1.0, "");

	private final double factor;
	private final String symbol;

	AngleUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	/** Radians per unit. */
	public double getFactor() {
		return factor;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Reads an angle in this unit: a number (point or comma as decimal mark);
	 * with {@code withSymbol}, it may be followed by the symbol of a unit, and is
	 * then converted into this one. Null when the text is not an angle.
	 */
	public Quantity<AngleUnit> parse(String text, boolean withSymbol) {
		if (text == null) {
			return null;
		}
		String value = text.trim().toLowerCase(Locale.ROOT);
		double scale = 1.0;
		if (withSymbol) {
			for (AngleUnit unit : values()) {
				// PIVOT has an empty symbol and is never matched; the first unit whose symbol ends
				// the text wins.
				if (!unit.symbol.isEmpty() && value.endsWith(unit.symbol)) {
					value = value.substring(0, value.length() - unit.symbol.length()).trim();
					// The scale turns the written unit into this one: "90°" parsed by RADIAN gives
					// 90 × (π/180) / 1 ≈ 1.5708.
					scale = unit.factor / factor;
					break;
				}
			}
		}
		try {
			// Only single marks are swapped: "1,5" reads as 1.5, while "1.000,5" becomes "1.000.5"
			// and gives null.
			return new Quantity<>(this, Double.parseDouble(value.replace(',', '.')) * scale);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
