package unnamed;

/** Makes point display presets: of a strength, or of the size, level and state set. */
public class ColorBuilder {
	private int size;
	private int level;
	private boolean enabled = true;

	/**
	 * Starts at the MEDIUM values and switched on, so toPreset gives MEDIUM until something else
	 * is set.
	 */
	public ColorBuilder() {
		this(PresetStrength.MEDIUM.size, PresetStrength.MEDIUM.level, true);
	}

	public ColorBuilder(int size, int level, boolean enabled) {
		this.size = size;
		this.level = level;
		this.enabled = enabled;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The preset of the strength, with the state set. */
	ColorPreset presetOf(PresetStrength strength) {
		return new ColorPreset(strength, strength.size, strength.level, strength.scale, enabled);
	}

	/** The preset of the values set: the named one they match, else the user's own (scale of MEDIUM). */
	public ColorPreset toPreset() {
		// The first strength with the same size and level wins; the scale then comes from the
		// strength.
		for (PresetStrength strength : PresetStrength.values()) {
			if (strength.size == size && strength.level == level) {
				return presetOf(strength);
			}
		}
		return new ColorPreset(null, size, level, PresetStrength.MEDIUM.scale, enabled);
	}
}
