package unnamed;

/** Tracks the licence edition the program runs with. */
public final class StatusTracker {
	private static final StatusTracker instance = new StatusTracker();
	/**
	 * The state is static; the instance carries none.
	 */
	private static LicenseStatus status = LicenseStatus.UNDEFINED;

	private StatusTracker() {
	}

	public static StatusTracker getInstance() {
		return instance;
	}

	/** @return the edition of the licence the program runs with */
	public static LicenseStatus getStatus() {
		return status;
	}

	public static void update(LicenseStatus newStatus) {
		// Null becomes UNDEFINED, so getStatus never returns null.
		status = newStatus == null ? LicenseStatus.UNDEFINED : newStatus;
	}

	/** @return whether the program runs with that edition */
	public static boolean check(LicenseStatus edition) {
		// Enum constants compare by identity.
		return edition == status;
	}
}
