// Stand-in for com.license4j.ActivationStatus of the license4j licence runtime, which no registry
// serves. It stands for a licence server that always refuses: see LicenseValidator.
package com.license4j;

/** State of the online activation of a licence. */
public enum ActivationStatus {
	ACTIVATION_COMPLETED,
	ACTIVATION_NOT_REQUIRED,
	ACTIVATION_REQUIRED,
	ACTIVATION_FAILED
}
