package unnamed;

/**
 * A source of profiles with a licence tier; one with none is the default profile.
 */
public interface ProfileSource extends Profile {

	LicenseStatus getKind();

	/** Whether this is the default profile: it has no licence tier. */
	default boolean isDefault() {
		// A null tier counts as default, as UNDEFINED does.
		return getKind() == null || getKind() == LicenseStatus.UNDEFINED;
	}
}
