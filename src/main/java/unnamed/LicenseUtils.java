package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.ValidationStatus;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * The licence the program runs with: a licence text read by the licence runtime, or a trial
 * licence to activate with a key. It wraps a {@link LicenseManager2} (the licence and its files)
 * and answers the start-up and the activation dialog. Nothing here passes a licence that the
 * runtime does not read as valid.
 */
public class LicenseUtils {
	/** System property with the address of the licence server; none means offline. */
	public static final String SERVER_PROPERTY = "license.server";
	/** Days before the expiry from which a licence warns. */
	private static final long WARNING_DAYS = 10;

	/**
	 * Shared by all instances and reached only through the static accessors.
	 */
	private static Counter[] counters;

	private final AppConfig2 config;
	private final ProductType product;
	private final LicenseProvider provider;
	private final LicenseManager2 manager;
	private boolean promptEnabled = true;
	private boolean validated;
	private String key;
	private String errorMessage;
	private String fileError = "";

	/** A licence read from the licence text of the licence file. */
	public LicenseUtils(AppConfig2 config, String licenseText) {
		this(config, ProductType.MYSURVEYAPPLICATION, licenseText);
	}

	/** A licence read from a licence text. */
	public LicenseUtils(AppConfig2 config, ProductType product, String licenseText) {
		this(config, product, LicenseProvider.LICENSE4J);
		// The text is read at once; its validity is only asked for later.
		manager.setLicense(manager.parseLicenseString(licenseText));
	}

	/** A trial licence: the licence stored in the licence files, if any, to activate with a key. */
	public LicenseUtils(AppConfig2 config, ProductType product) {
		this(config, product, LicenseProvider.CRYPTLEX);
		// When no licence files are found, the trial starts without a licence.
		if (manager.isPathsReady()) {
			manager.readLicense(null);
		}
	}

	private LicenseUtils(AppConfig2 config, ProductType product, LicenseProvider provider) {
		this.config = config;
		this.product = product;
		this.provider = provider;
		this.manager = new LicenseManager2(product);
		// The manager is set up here, before either public constructor reads or sets its licence.
		manager.initialize(null, config);
	}

	public static Counter[] getCounters() {
		return counters;
	}

	public static void setCounters(Counter[] newCounters) {
		counters = newCounters;
	}

	/** @return the features that are enabled now */
	public static Object[] fetch() {
		return Arrays.stream(Feature2.values()).filter(feature -> feature.isEnabled()).toArray();
	}

	/** @return whether the licence directory exists (or could be made) and can be written */
	public static boolean checkDirectory(Path directory) {
		if (directory == null) {
			return false;
		}
		// A missing directory is created with its parents. If that fails, or the directory cannot
		// be written, the result is false.
		if (!Files.isDirectory(directory) && !directory.toFile().mkdirs()) {
			return false;
		}
		return Files.isWritable(directory);
	}

	public void setPromptEnabled(boolean promptEnabled) {
		this.promptEnabled = promptEnabled;
	}

	/**
	 * Whether the program may run with this licence. The first call with prompts enabled runs the
	 * start-up validation of the licence manager, which tells the user why a licence is refused.
	 */
	public boolean isValid() {
		// At most one prompted validation per object, and only for a loaded licence that does not
		// already license the program. Validity is read again afterwards.
		if (promptEnabled && !validated && isLoaded() && !isLicensed()) {
			validated = true;
			manager.validateLicense(config, false);
		}
		return isLicensed();
	}

	/** Stops running with this licence. */
	public void release() {
		LicenseParser.release(manager.getLicense(), true);
	}

	public LicenseProvider getProvider() {
		return provider;
	}

	public ProtectionType getProtectionType() {
		return ProtectionType.of(provider);
	}

	public LicenseManager2 getLicenseManager() {
		return manager;
	}

	private License license() {
		return manager.getLicense();
	}

	private LicenseText licenseText() {
		License license = license();
		return license == null ? null : license.getLicenseText();
	}

	public boolean isLoaded() {
		return license() != null;
	}

	private boolean isReadAsValid() {
		License license = license();
		// A valid status without readable licence text does not count.
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID
				&& license.getLicenseText() != null;
	}

	/** @return whether the licence is valid and needs no (more) activation */
	public boolean isActivated() {
		return isReadAsValid() && !license().isActivationRequired();
	}

	/** @return whether the licence is valid and still in the days it may run before activation */
	public boolean isEvaluation() {
		// Once the runtime counts 0 activation days left, the evaluation is over.
		return isReadAsValid() && license().isActivationRequired() && license().getLicenseActivationDaysRemaining(null) > 0;
	}

	public boolean isLicensed() {
		return isActivated() || isEvaluation();
	}

	public boolean isExpired() {
		License license = license();
		return license != null && (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
				|| license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
	}

	/** @return whether the licence runs out within the warning days */
	public boolean hasWarning() {
		LicenseText text = licenseText();
		if (text == null || text.getLicenseExpireDate() == null) {
			return false;
		}
		long left = text.getLicenseExpireDate().getTime() - System.currentTimeMillis();
		// An expiry already past (left < 0) gives no warning. With 10 warning days, 3 days left
		// warns and 11 do not.
		return left >= 0 && left <= TimeUnit.DAYS.toMillis(WARNING_DAYS);
	}

	/** The licence files can be found, so the activation dialog can show the licence. */
	public boolean isLayoutReady() {
		return manager.isPathsReady();
	}

	public LicenseStatus getStatus() {
		return manager.getStatus();
	}

	public LicenseStatus getLicenseStatus() {
		return manager.getStatus();
	}

	/** @return whether a licence server is set (offline, a licence key is entered instead) */
	public boolean isOnlineAvailable() {
		return System.getProperty(SERVER_PROPERTY) != null;
	}

	/** Online, the activation lets the user choose the edition to activate. */
	public boolean hasMultipleModes() {
		return isOnlineAvailable();
	}

	public boolean isActivationEnabled() {
		return isOnlineAvailable();
	}

	/** A licence file can be loaded as long as no licence is activated. */
	public boolean isFileLoadEnabled() {
		return !isActivated();
	}

	public boolean isKeyEntered() {
		return key != null;
	}

	/**
	 * Activates the licence online for the chosen edition.
	 */
	public void applyMode(LicenseStatus mode) {
		Log.logger.info(product + " " + mode);
		activate();
	}

	/**
	 * Reads a licence key entered by the user, and keeps it if the runtime reads it as valid.
	 *
	 * @return whether the key gives a licence
	 */
	public boolean applyKey(String licenseKey) {
		// The key is kept even when it is refused, so isKeyEntered is true after any attempt.
		key = licenseKey;
		License license = manager.parseLicenseString(licenseKey);
		if (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID
				|| license.getLicenseText() == null) {
			// The reason given is the runtime's validation status name, or empty when no licence
			// could be read.
			errorMessage = license == null ? "" : license.getValidationStatus().name();
			return false;
		}
		manager.setLicense(license);
		errorMessage = null;
		// Only a valid key is written, to the backup file, with the edition code as its header.
		File file = getLicenseFile(false);
		if (file != null) {
			manager.writeLicenseFile(file, getLicenseStatus().getCode(), licenseKey);
		}
		return true;
	}

	/**
	 * Asks the licence server to activate the licence on this machine.
	 *
	 * @return whether the licence is activated
	 */
	public boolean activate() {
		// With no licence there is nothing to activate, so the error reads ACTIVATION_FAILED.
		if (!isLoaded()) {
			errorMessage = ActivationStatus.ACTIVATION_FAILED.name();
			return false;
		}
		manager.autoActivate();
		// A failed activation reports the runtime's activation status as its reason.
		errorMessage = isActivated() ? null : license().getActivationStatus().name();
		return isActivated();
	}

	/** Gives the licence up on this machine: its local files are deleted. */
	public boolean deactivate() {
		// Releases first, which resets the tracker to UNDEFINED if this licence was current.
		release();
		// Only the backup file's deletion is reported; a missing file counts as not deleted.
		boolean deleted = FileUtils.deleteQuietly(getLicenseFile(false));
		FileUtils.deleteQuietly(getLicenseFile(true));
		manager.setLicenseAndStatus(null, LicenseStatus.UNDEFINED);
		return deleted;
	}

	/**
	 * Loads a licence file (license4j format) through the licence checker.
	 */
	public void loadFile(File file) {
		LicenseManager2 loaded = new LicenseChecker(file).getLicense();
		// A file that gives no licence keeps the current licence and records the file's name as
		// the error.
		if (loaded == null || loaded.getLicense() == null) {
			fileError = file.getName();
			return;
		}
		manager.setLicense(loaded.getLicense());
		// A licence that loads replaces the current one even when it does not license the program;
		// its validation status then becomes the error.
		fileError = isLicensed() ? "" : loaded.getLicense().getValidationStatus().name();
	}

	public String getFileError() {
		return fileError;
	}

	/** @return why the licence is refused: the last error, or the licence's validation status */
	public String getErrorMessage() {
		if (errorMessage != null) {
			return errorMessage;
		}
		License license = license();
		return license == null ? "" : license.getValidationStatus().name();
	}

	/**
	 * @param dataFile the data file, or else the backup file that keeps the licence locally
	 * @return the file, or null when there is none: without a program name the files' names are
	 *         blank and stand for their folder, which is no licence file
	 */
	public File getLicenseFile(boolean dataFile) {
		File file = dataFile ? manager.getDataFile() : manager.getBackupFile();
		return file == null || file.isDirectory() ? null : file;
	}

	public String getProductName() {
		return product.getName();
	}

	public String getMachineId() {
		return HardwareID.getHardwareIDFromHostName();
	}

	public String getLicenseKey() {
		License license = license();
		// The licence's own string takes precedence over the key that was typed in.
		if (license != null && license.getLicenseString() != null) {
			return license.getLicenseString();
		}
		return key == null ? "" : key;
	}

	public String getSerial() {
		LicenseText text = licenseText();
		return text == null ? "" : String.valueOf(text.getLicenseID());
	}

	public String getUserInfo(UserInfoField field) {
		return manager.getUserInfo(field);
	}

	public String getStatusMessage() {
		return Localizer.translate(getLicenseStatus().getMessageKey());
	}

	public String getStatusText() {
		return getLicenseStatus().getLabel();
	}

	/** @return the expiry date of the licence, else of the given date, as text ("" for none) */
	public String getExpiryText(Date date) {
		LicenseText text = licenseText();
		// The licence's expiry takes precedence; the given date is used only when the licence has
		// none.
		Date expiry = text != null && text.getLicenseExpireDate() != null ? text.getLicenseExpireDate() : date;
		return expiry == null ? "" : DateFormat.getDateInstance().format(expiry);
	}

	/** @return what the licence is: product, edition and serial */
	public String getLicenseInfo() {
		return String.join(" ", getProductName(), getStatusText(), getSerial());
	}

	/** @return how the runtime reads the licence: its validation, activation and expiry */
	public String getLicenseDetails() {
		License license = license();
		if (license == null) {
			return getErrorMessage();
		}
		return String.join(" ", license.getValidationStatus().name(), license.getActivationStatus().name(),
				getExpiryText(null));
	}

	/**
	 * @return the licence server's page, where the request is pasted for activation and
	 *         deactivation alike (this machine unless the server property is set)
	 */
	public URL getDownloadUrl(boolean activation) {
		try {
			return new URI(System.getProperty(SERVER_PROPERTY, "http://localhost/")).toURL();
		} catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
			// A malformed server address is a setup error and is thrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return what the licence server needs to activate (or deactivate) the licence: the action,
	 *         product, machine id and licence key, one a line
	 */
	public String getClipboardText(boolean activation) {
		ActivationAction action = activation ? ActivationAction.ACTIVATE_LICENSE : ActivationAction.DEACTIVATE_LICENSE;
		return String.join("\n", action.name(), getProductName(), getMachineId(), getLicenseKey());
	}

	/** @return the feature of that name (or label), or null */
	public Feature2 lookup(String name) {
		for (Feature2 feature : Feature2.values()) {
			// Matches the constant's name in any case, or its label exactly.
			if (feature.name().equalsIgnoreCase(name) || feature.getLabel().equals(name)) {
				return feature;
			}
		}
		return null;
	}
}
