// Stand-in for com.license4j.LicenseText of the license4j licence runtime, which no registry
// serves. It stands for a licence server that always refuses: no licence text is ever read as
// valid, so the stand-in never builds one (see LicenseValidator); the type is here for its callers.
package com.license4j;

import java.util.Date;
import java.util.Map;

/** The signed content of a valid licence. */
public class LicenseText {
	private final long licenseID;
	private final Date licenseExpireDate;
	private final Long licenseGenerationDateTime;
	private final String userFullName;
	private final String userEMail;
	private final String userCompany;
	private final Map<String, String> customSignedFeatures;

	LicenseText(long licenseID, Date licenseExpireDate, Long licenseGenerationDateTime, String userFullName,
			String userEMail, String userCompany, Map<String, String> customSignedFeatures) {
		this.licenseID = licenseID;
		this.licenseExpireDate = licenseExpireDate;
		this.licenseGenerationDateTime = licenseGenerationDateTime;
		this.userFullName = userFullName;
		this.userEMail = userEMail;
		this.userCompany = userCompany;
		this.customSignedFeatures = Map.copyOf(customSignedFeatures);
	}

	public long getLicenseID() {
		return licenseID;
	}

	public Date getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public Long getLicenseGenerationDateTime() {
		return licenseGenerationDateTime;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public String getUserEMail() {
		return userEMail;
	}

	public String getUserCompany() {
		return userCompany;
	}

	/** @return the value of a signed custom field, or null */
	public String getCustomSignedFeature(String name) {
		return customSignedFeatures.get(name);
	}
}
