package unnamed;

/** How the 3D views test their nodes against the view: overlap, look behind, and by tangent. */
public final class ViewSettings {
	/**
	 * Defaults are 0, 0 and false.
	 */
	private static double overlap;
	private static double goBehind;
	private static boolean byTan;

	ViewSettings() {
	}

	/**
	 * Each accessor locks the class, so a reader sees the last value any thread wrote. The three
	 * values are read one at a time, not as a set.
	 */
	public static synchronized double getOverlap() {
		return overlap;
	}

	public static synchronized void setOverlap(double value) {
		overlap = value;
	}

	public static synchronized double getGoBehind() {
		return goBehind;
	}

	public static synchronized void setGoBehind(double value) {
		goBehind = value;
	}

	public static synchronized boolean isByTan() {
		return byTan;
	}

	public static synchronized void setByTan(boolean value) {
		byTan = value;
	}
}
