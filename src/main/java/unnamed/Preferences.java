package unnamed;

/**
 * The user's preferences of the views: numbers and switches kept with the
 * settings of the configuration.
 */
public class Preferences {

	/**
	 * Every key is kept under this prefix, e.g. maximumScale is stored as preference.maximumScale.
	 */
	static final String PREFIX = "preference.";
	static final String MAXIMUM_SCALE = "maximumScale";
	static final String MINIMUM_SCALE = "minimumScale";
	static final String MAXIMUM_RATIO = "maximumRatio";
	static final String MINIMUM_RATIO = "minimumRatio";
	static final String LOG_DIRECTORY = "logDirectory";
	static final String VALIDATION_MODE = "validationMode";
	/** The users who validate the repository's entries (names separated by commas). */
	static final String VALIDATORS = "validators";
	static final String KEEP_HEIGHT = "keepHeight";

	/** The settings of the map panel that the 3D view shows its target marker by. */
	public static final MapPanel mapPanel = new MapPanel();

	/** Whether the 3D view marks the camera's target, and the marker's size on each axis. */
	public static class MapPanel {
		public boolean markerVisible = true;
		public Geometry3.Vector32 unitCombo = new Geometry3.Vector32(1, 1, 1);
	}

	private final AppConfig config;

	private Preferences(AppConfig config) {
		this.config = config;
	}

	/** The preferences of the current configuration. */
	static Preferences get() {
		// A new wrapper on each call over the current configuration; it holds no values of its
		// own.
		return new Preferences(AppConfig.getInstance());
	}

	public double getDouble(String key, double fallback) {
		try {
			String value = config.settings.getProperty(PREFIX + key);
			// A missing or unparsable value gives the fallback, and surrounding spaces are
			// ignored.
			return value == null ? fallback : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public boolean getBoolean(String key, boolean fallback) {
		String value = config.settings.getProperty(PREFIX + key);
		// Any text other than true (in any case) reads as false; only a missing key gives the
		// fallback.
		return value == null ? fallback : Boolean.parseBoolean(value.trim());
	}

	/** Keeps the value and saves the settings. */
	public void put(String key, double value) {
		config.settings.setProperty(PREFIX + key, String.valueOf(value));
		// Every put writes the settings file at once.
		config.save();
	}

	/** Keeps the file's path and saves the settings. */
	public void put(String key, java.io.File value) {
		config.settings.setProperty(PREFIX + key, value.getPath());
		config.save();
	}

	/** How entries are validated: the mode kept in the settings, else the default. */
	public ValidationMode getValidationMode() {
		String value = config.settings.getProperty(PREFIX + VALIDATION_MODE);
		// A stored text that names no mode makes valueOf throw IllegalArgumentException; only a
		// missing key gives DEFAULT.
		return value == null ? ValidationMode.DEFAULT : ValidationMode.valueOf(value.trim());
	}

	/** The user validates: entries are saved in validation mode from now on. */
	public void switchToValidation() {
		config.settings.setProperty(PREFIX + VALIDATION_MODE, ValidationMode.VALIDATION.name());
		config.save();
	}

	/** The validation workflow of the current user, over the repository paths of the settings. */
	public ItemActionHandler getActionHandler() {
		Settings users = new Settings();
		// Empty names from doubled or trailing commas are skipped, e.g. "a,,b," gives a and b.
		for (String name : config.settings.getProperty(PREFIX + VALIDATORS, "").split(",")) {
			if (!name.isBlank()) {
				users.put(name.trim(), UserType.VALIDATION.name());
			}
		}
		return new ItemActionHandler(this, new DataSource(null), users, AppContext.getInstance());
	}

	/** The file the preferences are kept in. */
	public java.io.File getStorage() {
		return config.getSettingsFile().toFile();
	}
}
