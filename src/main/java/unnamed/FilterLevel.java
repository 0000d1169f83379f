package unnamed;

/** Strength of the point filter, from none to high. */
public enum FilterLevel {
	NONE, MEDIUM, HIGH;

	/**
	 * Tests identity: two levels match only when they are the same constant.
	 */
	public boolean matches(FilterLevel level) {
		return this == level;
	}

	/** The coordinate system the level filters in: the data's own without filtering, else Z up. */
	public Orientation getOrientation() {
		// NONE keeps the data's original coordinates; MEDIUM and HIGH both work in Z up.
		return this == NONE ? Orientation.ORIG : Orientation.Z;
	}

	/** The up axis of the level's coordinate system. */
	public Orientation getAxis() {
		// Same value as getOrientation: the level's coordinate system also serves as its up axis.
		return getOrientation();
	}

	public String label() {
		return EnumText.label(this);
	}

	/** The level at a position of the list NONE, MEDIUM, HIGH (clamped to it). */
	public static FilterLevel fromIndex(int index) {
		FilterLevel[] all = values();
		// Out-of-range indexes are clamped. For example, -3 gives NONE, 1 gives MEDIUM and 7 gives
		// HIGH.
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}
}
