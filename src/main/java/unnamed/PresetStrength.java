package unnamed;

/** The strengths of the point display presets: point size, brightness level and scale. */
public enum PresetStrength {
	/**
	 * Size, brightness and scale all grow from one strength to the next; MEDIUM leaves the
	 * brightness level at 0.
	 */
	SMALL(2, -20, 1.0), MEDIUM(8, 0, 2.5), POWERFUL(20, 40, 5.0);

	final int size;
	final int level;
	final double scale;

	PresetStrength(int size, int level, double scale) {
		this.size = size;
		this.level = level;
		this.scale = scale;
	}
}
