package unnamed;

/** How the licence shown in the activation dialog is protected (see {@link LicenseProvider}). */
public enum ProtectionType {
	LICENSE4J,
	CRYPTLEX;

	static ProtectionType of(LicenseProvider provider) {
		return provider == LicenseProvider.CRYPTLEX ? CRYPTLEX : LICENSE4J;
	}
}
