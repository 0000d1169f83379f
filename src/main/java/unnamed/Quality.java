package unnamed;

/**
 * Export precision, from the lowest. LOW stands between the two levels the code
 * names, as the export panel offers three precisions.
 */
public enum Quality {
	VERY_LOW, LOW, MEDIUM;

	/** The quality at a position of the precision list (clamped to it). */
	public static Quality fromIndex(int index) {
		Quality[] all = values();
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}
}
