// Stand-in for com.license4j.License of the license4j licence runtime, which no registry serves.
// It stands for a licence server that always refuses: LicenseValidator makes every License, and
// makes none valid or activated.
package com.license4j;

import java.util.Date;

/** A licence as the runtime read it: its string, its validation and its activation state. */
public class License {
	private final String licenseString;
	private final ValidationStatus validationStatus;
	private final ActivationStatus activationStatus;
	private final LicenseText licenseText;

	License(String licenseString, ValidationStatus validationStatus, ActivationStatus activationStatus,
			LicenseText licenseText) {
		this.licenseString = licenseString;
		this.validationStatus = validationStatus;
		this.activationStatus = activationStatus;
		this.licenseText = licenseText;
	}

	public String getLicenseString() {
		return licenseString;
	}

	public ValidationStatus getValidationStatus() {
		return validationStatus;
	}

	public ActivationStatus getActivationStatus() {
		return activationStatus;
	}

	/** @return the signed content, or null when the licence was not read as valid */
	public LicenseText getLicenseText() {
		return licenseText;
	}

	public boolean isActivationRequired() {
		return activationStatus == ActivationStatus.ACTIVATION_REQUIRED
				|| activationStatus == ActivationStatus.ACTIVATION_FAILED;
	}

	public boolean isActivationCompleted() {
		return activationStatus == ActivationStatus.ACTIVATION_COMPLETED;
	}

	/** @return the days left to activate the licence at the given date (now if null) */
	public int getLicenseActivationDaysRemaining(Date date) {
		return isActivationRequired() ? 0 : Integer.MAX_VALUE;
	}
}
