package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;

/**
 * Reads licence strings with the licence runtime (com.license4j, a stand-in here) and keeps the
 * licence the program currently runs with.
 */
public class LicenseParser {
	/** Line breaks and blanks that a licence string picks up in mails and files. */
	public static final String formatPattern = "\\s+";

	/**
	 * The licence the program runs with, shared by all parsers. release compares against it by
	 * identity.
	 */
	private static License current;

	private final String text;
	private final int minLength;
	private final String pattern;
	private final ProductType product;
	private License license;

	public LicenseParser(String text, ProductType product) {
		this(text, 0, null, product);
	}

	/**
	 * @param minLength shorter strings (after removing the pattern) are no licence and give none
	 * @param pattern   a regular expression removed from the text before it is read, or null
	 */
	public LicenseParser(String text, int minLength, String pattern, ProductType product) {
		this.text = text;
		this.minLength = minLength;
		this.pattern = pattern;
		this.product = product;
	}

	public License getLicense() {
		// Reads once and caches the result without making it current; parse() reads again every
		// time.
		if (license == null) {
			license = parse(false);
		}
		return license;
	}

	public License parse() {
		return parse(true);
	}

	/**
	 * Reads the licence string.
	 *
	 * @param save whether the licence becomes the one the program runs with
	 * @return the licence, or null when the text holds none
	 */
	public License parse(boolean save) {
		String licenseString = text == null ? "" : text.trim();
		if (pattern != null) {
			// The pattern is removed after trimming, so minLength counts what is left. With
			// formatPattern, "ABC DE\nF" becomes "ABCDEF".
			licenseString = licenseString.replaceAll(pattern, "");
		}
		// An empty string, or one shorter than minLength, never reaches the validator and gives no
		// licence.
		license = licenseString.isEmpty() || licenseString.length() < minLength ? null : LicenseValidator.validate(licenseString);
		if (save && license != null) {
			saveLicense(license, true);
		}
		Log.logger.debug(product + " " + (license == null ? null : license.getValidationStatus()));
		return license;
	}

	/** @return a custom field of the licence's signed text, or null */
	public static String getField(License license, String name) {
		LicenseText licenseText = license == null ? null : license.getLicenseText();
		return licenseText == null ? null : licenseText.getCustomSignedFeature(name);
	}

	/** @return the edition the licence is for, or null when its text cannot be read */
	public static LicenseStatus detectStatus(License license) {
		String code = getField(license, LicenseField.LICCODE.name());
		return code == null ? null : LicenseStatus.parse(code);
	}

	/**
	 * Makes the licence the one the program runs with.
	 *
	 * @param autoValidate whether the status tracker follows the edition that the licence's signed
	 *                     text names (a licence whose text cannot be read names none)
	 */
	public static void saveLicense(License license, boolean autoValidate) {
		current = license;
		LicenseStatus status = detectStatus(license);
		// The tracker moves only when the licence names an edition; otherwise it keeps the edition
		// it had.
		if (autoValidate && status != null) {
			StatusTracker.update(status);
		}
	}

	/**
	 * Stops running with the licence, if it is the one the program runs with.
	 *
	 * @param resetStatus whether the status tracker then falls back to no edition
	 */
	public static void release(License license, boolean resetStatus) {
		// Only the current licence is released; any other licence leaves current unchanged.
		if (license == null || license != current) {
			return;
		}
		current = null;
		if (resetStatus) {
			StatusTracker.update(LicenseStatus.UNDEFINED);
		}
	}
}
