package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * The application's configuration: the settings of the user and the folders the
 * program keeps under its configuration folder (config, data, log, profile and
 * plugins), the lock files of the running instances, the session, the project in
 * use and the licence.
 */
public class AppConfig2 extends AppConfig {

	static final String LOG_FOLDER = "log";
	static final String PROFILE_FOLDER = "profile";
	static final String PLUGIN_FOLDER = "plugins";
	static final String EXPORT_FOLDER = "export";
	static final String PROJECT_LOCK_SUFFIX = ".project.lock";

	static final String PROFILE = "profile";
	static final String ACCOUNT = "account";
	static final String ADVANCED = "advanced";
	static final String OUTPUT_DIR = "outputDir";
	static final String EXPORT_DIR = "exportDir";
	static final String EXPORT = "export";
	static final String LAST_LOCATION = "lastLocation";
	static final String NAME_LOCKED = "profileLocked";
	static final String LOCATION_FIXED = "locationFixed";
	static final String CONFIRM_NON_EMPTY = "confirmNonEmptyFolder";
	static final String DEFAULT_PROJECT = "defaultProject";
	static final String SERIAL = "serial";
	static final String ACTIVATION = "activation";
	static final String ALWAYS_SHOW_LICENSE = "alwaysShowLicense";
	static final String CACHE_FOLDER = "cache";
	static final String SKIN_FOLDER = "skin";
	static final String CUSTOM_PATH = "customPath";
	static final String DATA_DIR = "dataDir";
	static final String CACHE_DIR = "cacheDir";
	static final String SKIN_DIR = "skinDir";
	static final String LOG_NAME = "logName";
	static final String CACHE_ENABLED = "cacheEnabled";
	static final String LOCKED = ".locked";
	static final String ICON_SIZE = "iconSize";
	static final String SCENE_PATH = "scenePath";

	private static AppConfig2 instance;

	private final Map<String, Object> attributes = new HashMap<>();
	private Path logDir;
	private String home = System.getProperty("user.dir");
	private Class<?> mainClass = AppConfig2.class;
	private UUID sessionId;
	private LicenseUtils license;
	private ProfileRegistry profileRegistry;
	private ProjectModel project;

	protected AppConfig2(Path root) {
		super(root);
		logDir = root.resolve(LOG_FOLDER);
		// All five folders are made each time a configuration is built, so the getters below can
		// hand them out without making them.
		for (Path folder : new Path[] { getConfigDir(), getDataDirectory(), logDir, getDirectory(), getPluginDir() }) {
			FileNameUtils.createDirectories(folder);
		}
		// the data folder's lock file tells the start that the folders are set up
		File dataLock = new File(getDataDir() + Resources.getLockFileName());
		try {
			// An existing lock file is left as it is. A failure is only logged, so the
			// configuration is still built and its settings read.
			dataLock.createNewFile();
		} catch (IOException e) {
			Log.logger.error("cannot make " + dataLock + ": " + e.getMessage());
		}
		// The settings are read only once the folders exist.
		read(getSettingsFile());
	}

	/**
	 * The configuration. It follows the setting that points at the folder: when
	 * the setting changes, the next call reads the configuration of the new folder.
	 */
	public static synchronized AppConfig2 getInstance() {
		// The setting is read on every call. A configuration for another folder replaces the kept
		// one, and the old one is dropped without a save.
		Path root = rootFromSetting();
		if (instance == null || !instance.root.equals(root)) {
			instance = new AppConfig2(root);
		}
		return instance;
	}

	private static final FilterModel filterModel = new FilterModel();

	/** The unit model the panels share. */
	public static FilterModel getFilterModel() {
		return filterModel;
	}

	/** A name made fit for a key or a file name: see {@link #normalizeName}; upper case. */
	public static String normalize(String name) {
		// Locale.ROOT keeps the upper-casing independent of the default locale. A name that
		// normalizeName leaves as "my project" becomes "MY_PROJECT".
		return normalizeName(name).replace(' ', '_').toUpperCase(Locale.ROOT);
	}

	/**
	 * Whether another running instance has the project of this key open. If none
	 * has, this instance takes it: it writes its id into the key's lock file, which
	 * it removes when it exits.
	 */
	public static boolean isAlreadyRunning(String key) {
		// One lock file per key sits in the data folder, named normalizeName(key) +
		// ".project.lock".
		Path lock = getInstance().getDataDirectory().resolve(normalizeName(key) + PROJECT_LOCK_SUFFIX);
		String me = InstanceRegistry.currentId();
		try {
			if (Files.isRegularFile(lock)) {
				String owner = Files.readString(lock, StandardCharsets.UTF_8).trim();
				// The project counts as held only by another id that is still active. A file left
				// by an exited instance, or one holding this instance's own id, is taken over.
				if (!owner.equals(me) && InstanceRegistry.isActive(owner)) {
					return true;
				}
			}
			// The parent is made again in case the data folder went away after the configuration
			// was built.
			Files.createDirectories(lock.getParent());
			Files.writeString(lock, me, StandardCharsets.UTF_8);
			// The lock file is removed only at exit, so it lasts as long as this instance runs.
			App.registerExitHandler(app -> lock.toFile().delete(), new TaskLabel(lock.toString()));
		} catch (IOException e) {
			// An I/O failure is only logged and the answer is false, so the start goes on as if no
			// other instance held the project.
			Log.logger.error("cannot use " + lock + ": " + e.getMessage());
		}
		return false;
	}

	// --- folders

	public Path getConfigDir() {
		return root.resolve(CONFIG_FOLDER);
	}

	public String getDataDir() {
		return getDataDirectory().toString();
	}

	/** The data folder (a subfolder of it for the licence). */
	public Path getDataPath() {
		return getDataDirectory();
	}

	/** The data folder of a project, made if {@code create}. */
	public Path getDataPath(Coordinates project, boolean create) {
		Path folder = getRootPath(project);
		if (create) {
			FileNameUtils.createDirectories(folder);
		}
		return folder;
	}

	public Path getProjectDataDir(ClientInfo project, boolean create) {
		return getDataPath(project, create);
	}

	public Path getLogDir() {
		return logDir;
	}

	@Override
	public String getLogInfo() {
		return String.valueOf(getLogDir());
	}

	public void setLogDir(Path folder) {
		if (folder != null) {
			// A path that is not an existing folder, such as a log file's path, is replaced by its
			// parent: "logs/app.log" gives "logs". A path with no parent is kept as given, and
			// null changes nothing.
			logDir = Files.isDirectory(folder) || folder.getParent() == null ? folder : folder.getParent();
		}
	}

	// --- the folders and names the preferences edit (a folder "locked" by its setting can't be changed)

	public boolean isCustomPath() {
		return Boolean.parseBoolean(settings.getProperty(CUSTOM_PATH, "false"));
	}

	public void setCustomPath(String value) {
		settings.setProperty(CUSTOM_PATH, value);
	}

	/** The data folder of the project: the one the user set (with a custom path), else the program's. */
	public String getDataDir(Coordinates project) {
		String custom = settings.getProperty(DATA_DIR);
		// The user's folder counts only when the custom-path flag is "true" and the folder is not
		// blank. Otherwise it is the program's folder, which is not made here.
		return isCustomPath() && !StringUtils.isBlank(custom) ? custom : getDataPath(project, false).toString();
	}

	public void setDataDir(String folder) {
		settings.setProperty(DATA_DIR, folder);
	}

	/** The cache folder: the one set, else the project's folder under the configuration's cache. */
	public Path getCacheDir(Coordinates project) {
		String folder = settings.getProperty(CACHE_DIR);
		// A set folder is used as it is, with no project subfolder.
		if (!StringUtils.isBlank(folder)) {
			return Paths.get(folder);
		}
		Path cache = root.resolve(CACHE_FOLDER);
		// Without a project the whole cache folder is meant. With one, it is cache/<normalized
		// project.format(false)>.
		return project == null ? cache : cache.resolve(normalizeName(project.format(false)));
	}

	public void setCacheDir(String folder) {
		settings.setProperty(CACHE_DIR, folder);
	}

	public Path getSkinDir() {
		// With no setting, the folder is skin under the configuration folder.
		return Paths.get(settings.getProperty(SKIN_DIR, root.resolve(SKIN_FOLDER).toString()));
	}

	public void setSkinDir(String folder) {
		settings.setProperty(SKIN_DIR, folder);
	}

	/** The scene file the preview shows, or none (Paths2.NONE). */
	public Path getScenePath() {
		return Paths.get(settings.getProperty(SCENE_PATH, ""));
	}

	/** Keeps the scene path: the file the preview shows, or the project's folder it goes back to. */
	public void apply(Path scenePath) {
		settings.setProperty(SCENE_PATH, scenePath.toString());
	}

	/** The name of the log file: the one set, else "". */
	public String getLogName() {
		return settings.getProperty(LOG_NAME, "");
	}

	public void setLogName(String name) {
		settings.setProperty(LOG_NAME, name);
	}

	/** Whether the cache is used. */
	public boolean isFlagEnabled() {
		// Unlike the other flags, the cache is on unless the setting says "false".
		return Boolean.parseBoolean(settings.getProperty(CACHE_ENABLED, "true"));
	}

	public void setFlag(String value) {
		settings.setProperty(CACHE_ENABLED, value);
	}

	public boolean isCacheDirLocked() {
		return isLocked(CACHE_DIR);
	}

	public boolean isSkinDirLocked() {
		return isLocked(SKIN_DIR);
	}

	public boolean isLogDirLocked() {
		// This lock is keyed by the folder name "log", so its setting is "log.locked", not one
		// built from a setting key.
		return isLocked(LOG_FOLDER);
	}

	public boolean isLogNameLocked() {
		return isLocked(LOG_NAME);
	}

	private boolean isLocked(String key) {
		// A lock setting is the key with ".locked" appended, as in "cacheDir.locked". A missing
		// one means not locked.
		return Boolean.parseBoolean(settings.getProperty(key + LOCKED, "false"));
	}

	/** The configuration folder, which holds the others. */
	public String getBaseDir() {
		return root.toString();
	}

	/** The folder of the profile files. */
	public Path getDirectory() {
		return root.resolve(PROFILE_FOLDER);
	}

	public Path getStorageRoot() {
		return getDirectory();
	}

	public Path getPluginDir() {
		return root.resolve(PLUGIN_FOLDER);
	}

	public Path getLicenseDirectory() {
		return getConfigDir();
	}

	/** Where the program is installed: the location of its main class. */
	public String getAppPath() {
		try {
			// For a jar this is the jar file itself, and for a classes folder that folder. Any
			// failure, such as a missing code source or a bad URI, falls back to the working
			// folder.
			return Paths.get(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		} catch (Exception e) {
			return home;
		}
	}

	public void setMainClass(Class<?> mainClass) {
		this.mainClass = mainClass;
	}

	/** The working folder: the folder of the project given at start, else the current one. */
	public String getWorkingDir() {
		return home;
	}

	public void setHome(String home) {
		// A blank folder is ignored and the previous one kept.
		if (!StringUtils.isBlank(home)) {
			this.home = home;
		}
	}

	@Override
	public Path getWorkingDirectory() {
		return Paths.get(home);
	}

	/** The file a profile of the licence lives in, without its suffix. */
	public String getBaseName() {
		return getConfigDir().resolve(normalizeName(getAppName())).toString();
	}

	/**
	 * The folder of a profile: {@code base} (if relative, in the project's folder)
	 * with the profile's name; empty when there is no base.
	 */
	public Path resolvePath(ClientInfo project, boolean create, String base) {
		if (StringUtils.isBlank(base)) {
			return Paths2.emptyPath;
		}
		Path folder = Paths.get(base);
		if (!folder.isAbsolute()) {
			// A relative base lies in the project's folder, else in the data folder: base
			// "profiles" and project folder /p give /p/profiles/<profile name>.
			Path parent = project != null && project.getDirectory() != null ? project.getDirectory() : getDataDirectory();
			folder = parent.resolve(folder);
		}
		folder = folder.resolve(normalizeName(getProfileName()));
		if (create) {
			FileNameUtils.createDirectories(folder);
		}
		return folder;
	}

	public Path getOutputDir() {
		String dir = settings.getProperty(OUTPUT_DIR);
		// No folder set gives null, so callers must check for it.
		return StringUtils.isBlank(dir) ? null : Paths.get(dir);
	}

	public String getOutputDirMessage() {
		return Messages.get("outputDir.missing", getOutputDir());
	}

	public String getOutputDirTitle() {
		return Localizer.get("outputDir.title");
	}

	/** The folder of the shared repository: the export folder. */
	public Path getBasePath() {
		return Paths.get(getExportDir(null));
	}

	/** The repository folder that the path names (a relative path lies in the base folder), made when asked. */
	public String resolvePath(String path, boolean create) throws IOException {
		// Path.resolve returns an absolute path unchanged, so an absolute path ignores the base
		// folder.
		Path resolved = getBasePath().resolve(path);
		if (create) {
			Files.createDirectories(resolved);
		}
		return resolved.toString();
	}

	/** The repository folder of the project in use (the whole repository folder without one). */
	public String getProjectDirectory() {
		// A project that is not a ClientInfo gives the whole export folder.
		return getExportDir(project instanceof ClientInfo client ? client : null);
	}

	public String getExportDir(ClientInfo project) {
		String dir = settings.getProperty(EXPORT_DIR);
		// With no setting, the folder is export under the configuration folder. A project adds its
		// normalized format(false) as a subfolder.
		Path base = StringUtils.isBlank(dir) ? root.resolve(EXPORT_FOLDER) : Paths.get(dir);
		return project == null ? base.toString() : base.resolve(normalizeName(project.format(false))).toString();
	}

	public boolean isExportEnabled() {
		return Boolean.parseBoolean(settings.getProperty(EXPORT, "false"));
	}

	/** The file name of the project in use, or "". */
	public String getProjectFileName() {
		if (project instanceof ClientInfo client && client.getFile() != null) {
			return client.getFile().getFileName().toString();
		}
		return "";
	}

	// --- the user and the profile

	/** The user's account: the setting, else the user of the system. */
	public String getClientName() {
		return settings.getProperty(ACCOUNT, System.getProperty("user.name", ""));
	}

	public String getAccount() {
		return getClientName();
	}

	/** The name the profile entries of this configuration are kept under. */
	public String getName() {
		return getClientName();
	}

	public String getAppName() {
		return AppInfo.getName();
	}

	public String getDefaultName() {
		return normalizeName(System.getProperty("user.name", ""));
	}

	public String getProfileName() {
		// The system user's name is used only while the setting is absent. After
		// setProfileName(null) the stored "" is returned instead.
		return settings.getProperty(PROFILE, getDefaultName());
	}

	public String getProfile() {
		return getProfileName();
	}

	public String getProfileId() {
		return getProfileName();
	}

	public void setProfileName(String name) {
		settings.setProperty(PROFILE, name == null ? "" : name);
	}

	public boolean isNameLocked() {
		return Boolean.parseBoolean(settings.getProperty(NAME_LOCKED, "false"));
	}

	public boolean isLocationFixed() {
		return Boolean.parseBoolean(settings.getProperty(LOCATION_FIXED, "false"));
	}

	/** The profile folder lives in the project's folder unless a custom one was chosen last. */
	public boolean usesProjectLocation(ClientInfo project) {
		// A cleared last location (stored as "") counts as blank, so the project's folder is used
		// again.
		return project != null && StringUtils.isBlank(settings.getProperty(LAST_LOCATION));
	}

	public String getDefaultLocation() {
		String last = settings.getProperty(LAST_LOCATION);
		return StringUtils.isBlank(last) ? getDataDir() : last;
	}

	public void setLastLocation(String location) {
		settings.setProperty(LAST_LOCATION, location == null ? "" : location);
	}

	public boolean confirmNonEmptyFolder() {
		return Boolean.parseBoolean(settings.getProperty(CONFIRM_NON_EMPTY, "true"));
	}

	/** The note of a profile entry that has none: the account. */
	public String getDefaultNote() {
		return getClientName();
	}

	public String getDisplayValue(ClientInfo project, boolean withVersion) {
		if (project == null) {
			return getName();
		}
		return withVersion ? project.getName() + " " + project.getVersion() : project.getName();
	}

	public String getState(ClientInfo project) {
		return project == null ? "" : project.getStatus();
	}

	public String getDetails(ClientInfo project) {
		return project == null || project.getDirectory() == null ? "" : project.getDirectory().toString();
	}

	/** The key of the project in use for the check of a second instance. */
	public String getInstanceKey(boolean withAccount) {
		String key = project instanceof ClientInfo client ? client.format(false) : getProfileName();
		// With the account, the key is account + "_" + key, as in "user1_demo", so two accounts on
		// one project don't block each other.
		return withAccount ? getClientName() + "_" + key : key;
	}

	/** The id of this installation, made on first use. */
	public String getSerialId() {
		String serial = settings.getProperty(SERIAL);
		// The id is made once and saved at once, so later starts read the same one.
		if (StringUtils.isBlank(serial)) {
			serial = UUID.randomUUID().toString();
			settings.setProperty(SERIAL, serial);
			save();
		}
		return serial;
	}

	public String getBuildInfo() {
		return AppInfo.getBuildInfo();
	}

	// --- the session

	/** Starts the session: this instance's lock file in the log folder. */
	public void initSession() {
		sessionId = UUID.randomUUID();
		File lock = Launcher.lockFileFor(getLogDir());
		try {
			Files.createDirectories(lock.toPath().getParent());
			Files.writeString(lock.toPath(), sessionId.toString(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error("cannot write " + lock + ": " + e.getMessage());
		}
	}

	/** Whether a user can be asked: there is a display. */
	public boolean isInteractive() {
		return !GraphicsEnvironment.isHeadless();
	}

	public boolean isDebug() {
		return App.debugMode || DebugOptions.isEnabled();
	}

	public boolean isAdvanced() {
		return Boolean.parseBoolean(settings.getProperty(ADVANCED, "false"));
	}

	/** The look and feel to apply: the class name of the chosen one, else the current choice. */
	public String getTheme() {
		String name = settings.getProperty(LOOK_AND_FEEL);
		if (!StringUtils.isBlank(name)) {
			// The stored name is matched against the names of the known types. An unknown name
			// falls through to the current choice.
			for (LookAndFeelType type : LookAndFeelType.values()) {
				if (type.toString().equals(name)) {
					return type.getClassName();
				}
			}
		}
		return LookAndFeelManager.getSelectedTheme();
	}

	/** Keeps the look and feel the user chose (its name) in the configuration. */
	public void setTheme(String name) {
		settings.setProperty(LOOK_AND_FEEL, name == null ? "" : name);
	}

	/** Keeps the size of the main window's icons (16, 32 or 48) and saves the configuration. */
	public static void storeMode(int size) {
		AppConfig2 config = getInstance();
		// The size is not checked against the sizes named here, and the configuration is saved at
		// once.
		config.settings.setProperty(ICON_SIZE, String.valueOf(size));
		config.save();
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/** Reads the settings of a file in the folder, if there is one. */
	public boolean loadFrom(Path folder, String fileName) {
		// Without a folder, nothing is read and the answer is false.
		return folder != null && read(folder.resolve(fileName == null ? "" : fileName));
	}

	/** Reads the user's settings file again. */
	public void loadPreferences() {
		read(getSettingsFile());
	}

	/**
	 * Applies the settings: the language, and the view settings of the settings
	 * files (AppSettings) to the application.
	 */
	public void applySettings() {
		String language = getLanguage();
		// A blank language keeps the current locale. Without a running application, only the
		// language is applied.
		if (!StringUtils.isBlank(language)) {
			Localizer.setLocale(Locale.forLanguageTag(language));
		}
		App app = App.getInstance();
		if (app != null) {
			new AppSettings(app).loadSettings(app);
		}
	}

	/** Saves what the start-up set. */
	public void apply() {
		save();
	}

	public void finishSetup() {
		save();
	}

	// --- the project and the licence

	public void setProfileRegistry(ProfileRegistry registry) {
		profileRegistry = registry;
	}

	public boolean hasProject() {
		return !StringUtils.isBlank(settings.getProperty(DEFAULT_PROJECT));
	}

	public void setDefaultProject(ProjectModel project) {
		// A project without a folder leaves the earlier default project in place.
		if (project != null && project.getDirectory() != null) {
			settings.setProperty(DEFAULT_PROJECT, project.getDirectory().toString());
		}
	}

	public void setProject(ProjectModel project) {
		this.project = project;
	}

	public void setLicense(LicenseUtils license) {
		this.license = license;
	}

	public LicenseUtils getLicenseUtils() {
		return license;
	}

	public boolean isAlwaysShow() {
		return Boolean.parseBoolean(settings.getProperty(ALWAYS_SHOW_LICENSE, "false"));
	}

	/** The options of the user interface. */
	public Options getSettings() {
		return new Options();
	}

	/** The options of the user interface: the look and feel, the activation. */
	public class Options {

		public LookAndFeel getLookAndFeel() {
			return UIManager.getLookAndFeel();
		}

		/** Whether licence activation is on (it is unless the setting turns it off). */
		public boolean isEnabled() {
			// Activation stays on unless the setting says "false".
			return Boolean.parseBoolean(settings.getProperty(ACTIVATION, "true"));
		}
	}
}
