// Stand-in for com.license4j.LicenseValidator of the license4j licence runtime, which no registry
// serves. It stands for a licence server, and this one always refuses: any licence text reads as
// not valid, and every activation fails. It makes no network call.
package com.license4j;

/** Validates licence strings and activates licences. */
public final class LicenseValidator {
	private LicenseValidator() {
	}

	/**
	 * Reads a licence string.
	 *
	 * @return the licence, never valid: its text cannot be read and it still needs activation
	 */
	public static License validate(String licenseString) {
		return new License(licenseString, ValidationStatus.LICENSE_INVALID, ActivationStatus.ACTIVATION_REQUIRED, null);
	}

	/**
	 * Asks the licence server to activate a licence on this machine.
	 *
	 * @return the licence as the server left it: the activation failed
	 */
	public static License autoActivate(License license) {
		return new License(license.getLicenseString(), license.getValidationStatus(), ActivationStatus.ACTIVATION_FAILED,
				license.getLicenseText());
	}
}
