package unnamed;

/**
 * How the transform dialog runs: on its own, or as a step of an import or an
 * export. The static flag is a run-state flag (see {@link Counter}), off on the
 * normal path.
 */
public enum RunMode {
	FREE, IMPORT, EXPORT;

	/**
	 * Volatile, so a value set on one thread is seen by the others.
	 */
	private static volatile boolean flag;

	public static boolean isFlagged() {
		return flag;
	}

	/**
	 * Reads the same flag as isFlagged.
	 */
	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}
}
