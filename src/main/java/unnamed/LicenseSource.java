package unnamed;

import com.license4j.HardwareID;

/**
 * Where the licence activation dialog takes its licence model from: the licence the start-up
 * loaded into the configuration, or else a new trial licence.
 */
public class LicenseSource {
	private final AppConfig2 config;

	public LicenseSource(AppConfig2 config) {
		this.config = config;
	}

	public LicenseUtils createLicenseModel() {
		LicenseUtils license = config.getLicenseUtils();
		// A configuration without a loaded licence gets a new trial licence on every call.
		return license != null ? license : new LicenseUtils(config, ProductType.MYSURVEYAPPLICATION);
	}

	/** @return the id of this machine that a licence is bound to */
	public String getSystemId() {
		return HardwareID.getHardwareIDFromHostName();
	}
}
