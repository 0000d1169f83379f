package unnamed;

/** Null-safe checks on arrays. */
public final class ArrayChecks {
	private ArrayChecks() {
	}

	public static boolean isEmpty(Object[] array) {
		// Null counts as empty, so callers need no separate null check.
		return array == null || array.length == 0;
	}
}
