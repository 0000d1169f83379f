/*
 * Holds one option's patch settings with fixed defaults and moves them to and from Properties
 * under keys prefixed by the option's name. read starts from the defaults, overrides each value
 * whose key is present, and on any number that fails to parse returns plain defaults, so a file is
 * never half applied; write stores every value in the form read parses back.
 */
package unnamed;

import java.awt.Color;
import java.util.Properties;

/**
 * The settings of a patch, flatten or virtual run (one set for each DemoOption): the fill
 * mode (0 none, 1 smooth, 2 sharp, 3 both), the two colours, the two factors, offset,
 * scale, gamma, level and the intensity threshold.
 */
public class PatchSettings {
	/**
	 * Fixes the key prefix in read and write; the copy constructor keeps it.
	 */
	private final DemoOption option;
	private byte mode = 1;
	private Color primaryColor = Color.WHITE;
	private Color secondaryColor = Color.BLACK;
	private float firstValue = 10.0F;
	private float secondValue = 0.5F;
	private float offset = 0.0F;
	private float scale = 1.0F;
	private float gamma = 1.0F;
	private byte level = 1;
	/**
	 * Kept signed: a stored byte of -128 reads back through getIntensity as 128.
	 */
	private byte intensity = 64;

	/** The default settings of the option. */
	public PatchSettings(DemoOption option) {
		this.option = option;
	}

	/**
	 * Copies every value; the two Color objects are shared with the source rather than duplicated.
	 */
	public PatchSettings(PatchSettings other) {
		this(other.option);
		mode = other.mode;
		primaryColor = other.primaryColor;
		secondaryColor = other.secondaryColor;
		firstValue = other.firstValue;
		secondValue = other.secondValue;
		offset = other.offset;
		scale = other.scale;
		gamma = other.gamma;
		level = other.level;
		intensity = other.intensity;
	}

	/** The settings of the option kept in the properties, over the defaults. */
	static PatchSettings read(Properties properties, DemoOption option) {
		PatchSettings s = new PatchSettings(option);
		String p = prefix(option);
		try {
			// Each getProperty falls back to the default's own text, so a missing key keeps the
			// default while a present but malformed one throws.
			s.mode = Byte.parseByte(properties.getProperty(p + "mode", "" + s.mode));
			// Colours are stored as the unsigned decimal of the ARGB int, alpha included: opaque
			// white, 0xFFFFFFFF, is 4294967295, which parseInt would reject but parseUnsignedInt
			// takes; the true flag keeps the alpha byte.
			s.primaryColor = new Color(Integer.parseUnsignedInt(properties.getProperty(p + "primaryColor", Integer.toUnsignedString(s.primaryColor.getRGB())), 10), true);
			s.secondaryColor = new Color(Integer.parseUnsignedInt(properties.getProperty(p + "secondaryColor", Integer.toUnsignedString(s.secondaryColor.getRGB())), 10), true);
			s.firstValue = Float.parseFloat(properties.getProperty(p + "firstValue", "" + s.firstValue));
			s.secondValue = Float.parseFloat(properties.getProperty(p + "secondValue", "" + s.secondValue));
			s.offset = Float.parseFloat(properties.getProperty(p + "offset", "" + s.offset));
			s.scale = Float.parseFloat(properties.getProperty(p + "scale", "" + s.scale));
			s.gamma = Float.parseFloat(properties.getProperty(p + "gamma", "" + s.gamma));
			// Byte.parseByte only takes -128..127, so a level or intensity edited to 200 throws
			// and the whole read falls back.
			s.level = Byte.parseByte(properties.getProperty(p + "level", "" + s.level));
			s.intensity = Byte.parseByte(properties.getProperty(p + "intensity", "" + s.intensity));
		} catch (NumberFormatException e) {
			Log.logger.warn("patch settings of " + option + ": " + e.getMessage());
			// Returns fresh defaults, not the partly filled s, so values parsed before the bad key
			// are dropped too.
			return new PatchSettings(option);
		}
		return s;
	}

	/** Keeps the settings in the properties, under the name of their option. */
	void write(Properties properties) {
		String p = prefix(option);
		// Each value is written under the same key that read uses, so write then read gives the
		// same settings.
		properties.setProperty(p + "mode", "" + mode);
		properties.setProperty(p + "primaryColor", Integer.toUnsignedString(primaryColor.getRGB()));
		properties.setProperty(p + "secondaryColor", Integer.toUnsignedString(secondaryColor.getRGB()));
		properties.setProperty(p + "firstValue", "" + firstValue);
		properties.setProperty(p + "secondValue", "" + secondValue);
		properties.setProperty(p + "offset", "" + offset);
		properties.setProperty(p + "scale", "" + scale);
		properties.setProperty(p + "gamma", "" + gamma);
		properties.setProperty(p + "level", "" + level);
		properties.setProperty(p + "intensity", "" + intensity);
	}

	private static String prefix(DemoOption option) {
		// For an option named X the keys are patch.X.mode, patch.X.gamma and so on.
		return "patch." + option.name() + ".";
	}

	public DemoOption getOption() {
		return option;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public float getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(float firstValue) {
		this.firstValue = firstValue;
	}

	public float getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(float secondValue) {
		this.secondValue = secondValue;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getGamma() {
		return gamma;
	}

	public void setGamma(float gamma) {
		this.gamma = gamma;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	/** The intensity, 1..128 (kept in a byte, read without its sign). */
	public int getIntensity() {
		return intensity & 0xFF;
	}

	public void setIntensity(byte intensity) {
		this.intensity = intensity;
	}
}
