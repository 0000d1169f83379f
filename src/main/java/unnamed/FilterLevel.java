package unnamed;

/** Strength of the point filter, from none to high. */
public enum FilterLevel {
	NONE, MEDIUM, HIGH;

	public boolean matches(FilterLevel level) {
		return this == level;
	}

	public String label() {
		return EnumText.label(this);
	}

	/** The level at a position of the list NONE, MEDIUM, HIGH (clamped to it). */
	public static FilterLevel fromIndex(int index) {
		FilterLevel[] all = values();
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}
}
