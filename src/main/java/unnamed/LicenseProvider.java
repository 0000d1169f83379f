package unnamed;

/**
 * The licence runtime a licence comes from: a license4j licence text (a licence file), or a key
 * activated online (Cryptlex), as a trial licence is.
 */
public enum LicenseProvider {
	/**
	 * Each provider is mapped to a protection type by ProtectionType.of.
	 */
	LICENSE4J,
	CRYPTLEX
}
