// Stand-in for com.license4j.ValidationStatus of the license4j licence runtime, which no registry
// serves. It stands for a licence server that always refuses: see LicenseValidator.
package com.license4j;

/** Result of validating a licence. */
public enum ValidationStatus {
	LICENSE_VALID,
	LICENSE_INVALID,
	LICENSE_EXPIRED,
	LICENSE_MAINTENANCE_EXPIRED
}
