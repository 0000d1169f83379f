package unnamed;

import java.util.Objects;

/**
 * A point display preset: size, brightness level (-100..100), scale and whether the display
 * is on; named after its strength, or the user's own.
 */
public final class ColorPreset {
	private final PresetStrength strength;
	private final int size;
	private final int level;
	private final double scale;
	private final boolean enabled;

	ColorPreset(PresetStrength strength, int size, int level, double scale, boolean enabled) {
		this.strength = strength;
		this.size = size;
		this.level = level;
		this.scale = scale;
		this.enabled = enabled;
	}

	public int getSize() {
		return size;
	}

	public int getLevel() {
		return level;
	}

	public double getScale() {
		return scale;
	}

	/** Presets of the same size, level and state are one (the user's values match a named one). */
	@Override
	public boolean equals(Object other) {
		// Strength and scale are left out, so the user's own preset equals a named one with the
		// same size, level and state.
		return other instanceof ColorPreset p && p.size == size && p.level == level && p.enabled == enabled;
	}

	@Override
	public int hashCode() {
		// The same fields as equals; the two must change together.
		return Objects.hash(size, level, enabled);
	}

	@Override
	public String toString() {
		// The user's own preset shows as size and level, for example "5 / -20".
		return strength != null ? EnumText.label(strength) : size + " / " + level;
	}
}
