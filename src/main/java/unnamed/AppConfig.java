package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The user's configuration: one folder (the system property {@value #HOME_PROPERTY},
 * else {@value #FOLDER_NAME} in the user's home) holding the settings file and the
 * program's other folders. {@link AppConfig2} is the one instance of it.
 */
public class AppConfig {

	/** The setting that points at the configuration folder. */
	public static final String HOME_PROPERTY = "survey.home";
	static final String FOLDER_NAME = ".survey-desktop";
	static final String CONFIG_FOLDER = "config";
	static final String DATA_FOLDER = "data";
	static final String SETTINGS_FILE = "settings.properties";

	static final String LANGUAGE = "language";
	static final String LOOK_AND_FEEL = "lookAndFeel";
	static final String EMAIL = "email";
	static final String PRIMARY_OPTION = "primaryOption";
	static final String SECONDARY_OPTION = "secondaryOption";

	protected final Path root;
	protected final Properties settings = new Properties();

	protected AppConfig(Path root) {
		this.root = root;
	}

	/** The configuration folder the setting points at. */
	static Path rootFromSetting() {
		String home = System.getProperty(HOME_PROPERTY);
		if (!StringUtils.isBlank(home)) {
			// A relative value is resolved against the working folder, so it depends on where the
			// program was started.
			return Paths.get(home).toAbsolutePath().normalize();
		}
		// For a home of /home/u this gives /home/u/.survey-desktop.
		return Paths.get(System.getProperty("user.home"), FOLDER_NAME).toAbsolutePath().normalize();
	}

	/** The size of the tool bars' icons the preferences kept (iconSize); 0: their own. */
	public static int getIconSize() {
		// A missing value gives 0; a value that is not a whole number throws
		// NumberFormatException.
		return Integer.parseInt(getInstance().settings.getProperty(AppConfig2.ICON_SIZE, "0"));
	}

	public static AppConfig getInstance() {
		return AppConfig2.getInstance();
	}

	/** The configuration of the running program. */
	public static AppConfig current() {
		return getInstance();
	}

	/** What names the project where none is open: nothing. */
	public static String currentLabel() {
		return "";
	}

	/** The name of the open project, or "". */
	public String getProjectName() {
		Coordinates project = ProjectManager.getInstance().getCurrentProject();
		return project != null ? project.getName() : "";
	}

	static final String CHOOSER_MODE = "chooser.mode";

	/** The folder of a project's files (the data folder where none is given). */
	public Path getRootPath(Coordinates project) {
		// The project's name is cleaned first: a formatted name "A/B" gives the folder data/A_B;
		// an empty one gives the data folder itself.
		return project == null ? getDataDirectory() : getDataDirectory().resolve(normalizeName(project.format(false)));
	}

	/** The path a path chooser shows first for the project: its root folder. */
	public String getPathText(Coordinates project) {
		return getRootPath(project).toString();
	}

	/** The row mode a path chooser shows, as it was left ("" at first). */
	public String getMode() {
		return settings.getProperty(CHOOSER_MODE, "");
	}

	public void setMode(String mode) {
		settings.setProperty(CHOOSER_MODE, mode);
	}

	/** Keeps what a path chooser left for the project (its mode) in the settings file. */
	public void saveState(Coordinates project) {
		save();
	}

	/** The program's base folder (the configuration folder), where its local pages lie. */
	public String getBaseDir() {
		return root.toString();
	}

	/** Where the log is written, as a problem report tells it. */
	public String getLogInfo() {
		return root.resolve("log").toString();
	}

	/** The version of the open project, or "". */
	public String getRevision() {
		Coordinates project = ProjectManager.getInstance().getCurrentProject();
		return project != null ? project.getVersion() : "";
	}

	/** The revision the open project really stands at: the project keeps one revision. */
	public String getRealRevision() {
		return getRevision();
	}

	/** The language the user chose (a language code), or "" when none is set. */
	public static String getLanguage() {
		return getInstance().settings.getProperty(LANGUAGE, "");
	}

	/** Keeps the user's language in the configuration. */
	public static void setLanguage(String language) {
		AppConfig config = getInstance();
		// Properties refuses null values, so null is kept as "". The file is written at once.
		config.settings.setProperty(LANGUAGE, language == null ? "" : language);
		config.save();
	}

	/** Keeps the look and feel (the name of a LookAndFeelType) in the configuration. */
	public static void setLookAndFeel(String name) {
		AppConfig config = getInstance();
		config.settings.setProperty(LOOK_AND_FEEL, name == null ? "" : name);
		config.save();
	}

	/** The path made absolute, with its "." and ".." steps resolved. */
	public static Path normalize(Path path) {
		return path.toAbsolutePath().normalize();
	}

	/**
	 * The name made fit for a file or folder name: trimmed, with the characters
	 * that file systems refuse replaced by '_'.
	 */
	public static String normalizeName(String name) {
		if (name == null) {
			return "";
		}
		// Example: " a:b/c " becomes "a_b_c". Only the ends are trimmed; a name of spaces becomes
		// "".
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	/** The settings of the patch, flatten or virtual runs of the option (defaults where none are kept). */
	public PatchSettings getSettings(DemoOption option) {
		return PatchSettings.read(settings, option);
	}

	/** Keeps the settings of a run under its option (written with the next save). */
	public void putSettings(PatchSettings patch) {
		patch.write(settings);
	}

	/** The two options of the preferences' system tab. */
	public void setPrimaryOption(boolean value) {
		settings.setProperty(PRIMARY_OPTION, String.valueOf(value));
	}

	public void setSecondaryOption(boolean value) {
		settings.setProperty(SECONDARY_OPTION, String.valueOf(value));
	}

	/** The name of the user the program runs for: the account the settings name, else the system's user. */
	public String getUserName() {
		// Identity.getCurrent() runs on every call, even when an account is set, as the fallback
		// argument is evaluated first.
		return settings.getProperty(AppConfig2.ACCOUNT, Identity.getCurrent());
	}

	/** The user's e-mail address, or "". */
	public String getEmail() {
		return settings.getProperty(EMAIL, "");
	}

	/** The folder the program works in: the project's folder, else the current one. */
	public Path getWorkingDirectory() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/** The folder of the program's data. */
	public Path getDataDirectory() {
		return root.resolve(DATA_FOLDER);
	}

	/** The folder the survey window exports the shapes of a model to: the export folder of the data folder. */
	public Path directoryFor(MapModel model) {
		return getDataDirectory().resolve(AppConfig2.EXPORT_FOLDER);
	}

	/** A folder for a model's exports where that folder can't be made: the working folder (made with create). */
	public Path ensureDirectory(MapModel model, boolean create) {
		Path folder = getWorkingDirectory();
		if (create) {
			folder.toFile().mkdirs();
		}
		return folder;
	}

	Path getSettingsFile() {
		return root.resolve(CONFIG_FOLDER).resolve(SETTINGS_FILE);
	}

	/** Reads the settings file (what it holds replaces what is set). */
	protected boolean read(Path file) {
		// A missing file is not an error: false, and the settings keep their values.
		if (file == null || !Files.isRegularFile(file)) {
			return false;
		}
		try (InputStream in = Files.newInputStream(file)) {
			// Keys in the file overwrite those set; keys absent from it keep their current values.
			settings.load(in);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.warn("cannot read " + file + ": " + e.getMessage());
			return false;
		}
	}

	/** Reads the settings file again, after a setting was changed elsewhere. */
	public void refresh() {
		read(getSettingsFile());
	}

	/** The height (metres) the eye is kept above the ground when walking. */
	public static float getKeepHeight() {
		// 1.6 when the preference was never set.
		return (float) Preferences.get().getDouble(Preferences.KEEP_HEIGHT, 1.6);
	}

	/** Writes the settings to the settings file. */
	public void save() {
		Path file = getSettingsFile();
		try {
			// Creates the config folder first, so the first save in a fresh home folder succeeds.
			Files.createDirectories(file.getParent());
			try (OutputStream out = Files.newOutputStream(file)) {
				settings.store(out, null);
			}
		} catch (IOException e) {
			Log.logger.error("cannot write " + file + ": " + e.getMessage());
		}
	}
}
