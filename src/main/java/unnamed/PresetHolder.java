package unnamed;

/** Keeps the preset the display had when the panel opened. */
public class PresetHolder {
	/**
	 * Replaced on each store; null is kept as given.
	 */
	private ColorPreset stored;

	public void store(ColorPreset preset) {
		stored = preset;
	}
}
