/*
 * Starts the application and carries it from raw command-line arguments to a running, licensed
 * project. main builds a Launcher and hands it to the inherited launch routine, which relies on
 * the createContext, runMain and handleExitCode overrides. runMain loads build information,
 * pre-scans the arguments, then calls runProject, which takes the instance lock, loads
 * configuration, sets the locale, obtains a license, opens and checks the project and finally
 * calls app.run. Static state is shared across these steps: the lock file, the remote-instance
 * connection, smartMode, and lockActive (set while parsing arguments, read by shouldRunRemote).
 * All literal texts and option keys come from the strings table built in the static initializer,
 * so that block must finish before any key is read.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;
import benchmark.DeviceManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

/**
 * Provides the launcher for the application
 */
public class Launcher extends LauncherBase {

    /**
     * Keys of the parsed-argument map. They are assigned from the strings table at the end of the
     * static initializer, not where they are declared.
     */
    public static final String PROJECT_PATH_KEY;
    public static final String OUTPUT_KEY;
    public static final String LOCALE_KEY;

    /**
     * parseArgs stores one existing path here, and parseExtendedArgs stores the value that follows
     * several options here.
     */
    public static final String VERSION_KEY;

    public static final String DEBUG_KEY;
    public static final String SAFE_MODE_KEY;
    public static final String LICENCE_KEY;

    public static final String SILENT_KEY;
    /**
     * Shares its table entry with the option readFallbackLicense reads, and gets an empty value
     * when its option is the last argument.
     */
    public static final String PROFILE_KEY;
    public static final String HOME_KEY;
    public static final String BATCH_KEY;
    public static final String TIMEOUT_KEY;
    public static final String FILE_KEY;

    /**
     * Name of the lock file in the data folder
     */
    private static String lockFileName;

    /**
     * Set in runProject from the parsed arguments; when true, exportResults returns before
     * exporting anything.
     */
    private static boolean smartMode;

    /**
     * Supplies the extension that both lockFileFor and cleanStaleLocks use, so lock files are
     * created and found under the same suffix.
     */
    public static final FileFilter2 logFormat;

    //Connection to an already running instance
    protected static RemoteInstance launcher;

    /**
     * Gets the launcher for this software
     * @return The valid launcher object
     */
    protected static RemoteInstance getLauncher() {
        // The connection is created on first use and then reused, so runRemote, runProject's
        // registration and shutdown all go through one object.
        if (launcher == null) {
            launcher = new RemoteInstance();
        }
        return launcher;
    }
    
    /**
     * Creates a new launcher object
     */
    protected Launcher() {
        super();
        // Publishes this object statically so that the static notifyListener and shutdown can
        // reach the overridable hooks.
        instance = this;
    }

    /** Main function, entry to the application */
    public static void main(String[] args) {
        Launcher app = new Launcher();
        launch(app, args);
    }

    /** Handle the exit code */
    @Override
    protected void handleExitCode(ExitCode exitCode) {
       // A successful run returns without System.exit, so this method does not end the process in
       // that case.
       if (exitCode != ExitCode.SUCCESS) {
           // The enum ordinal becomes the process exit code, so reordering the ExitCode constants
           // changes the codes that callers of the process see.
           int code = exitCode.ordinal();
           //In case of Failure free the lock file
           if (exitCode == ExitCode.USER_ABORT
                    || exitCode == ExitCode.LICENCE_REJECTED
                    || exitCode == ExitCode.NOTALLOAWED_BYADMIN) {
                // Only these three codes remove the lock file here; any other failure exits
                // without calling releaseLock from this method.
                Launcher.releaseLock();
            }
            System.exit(code);
        }
    }
    
    @Override
    protected AppContext createContext(String[] args) {
        // A context that accepts the arguments wins. Otherwise a factory supplier for the
        // arguments is used, and a plain AppContext is created only when the factory returns null.
        if (CommandLineAppContext.accepts(args)) {
            return new CommandLineAppContext();
        }
        Supplier<AppContext> fallback = AppContext::new;
        Supplier supplier = AppContextFactory.forArgs(args);
        if (supplier != null) {
            // The supplier is raw, so its result needs this cast.
            return (AppContext) supplier.get();
        }
        return fallback.get();
    }

    /**
     * Runs the main application
     */
    @Override
    protected ExitCode runMain(App app, String[] args) {
        //Absolute path to the optionally preloaded project
        Path offset = null;
        // Initialization runs before build information is read, whichever branch reads it.
        app.initialize();
        // Development mode reads three property resources from the classpath. Otherwise the
        // manifest of the jar this class was loaded from is read.
        if (FeatureFlags.isDevMode()) {
            //Read the application info from the properties files
            try {
                Properties config = new Properties();
                config.load(getClass().getClassLoader().getResourceAsStream(strings[89]));
                
                Properties gitInfo = new Properties();
                gitInfo.load(App.class.getClassLoader().getResourceAsStream(strings[85]));
                
                Properties version = new Properties();
                version.load(getClass().getClassLoader()
                        .getResourceAsStream(strings[14]));
                
                AppInfo.loadProperties(gitInfo, config, version);
            } catch (IOException err) {
                // An IOException from any of the three loads is only logged at debug level, the
                // later loads are skipped, and startup continues.
                Log.logger.debug(Log.stackTrace(err));
            }
        } else {
            //Read the version info from the Manifest of the code location
            try {
                // Resolves the location the class was loaded from. If that is not a jar, opening
                // it as a JarFile fails with an IOException, which is only logged.
                final URI publicJAR = Launcher.class.getProtectionDomain()
                        .getCodeSource().getLocation().toURI();
                System.out.println(strings[2] + publicJAR);
                final File jarFile = Paths.get(publicJAR).toFile();
                System.out.println(strings[11] + jarFile + "");
                // try-with-resources closes the jar once the manifest has been handed over.
                try (JarFile jar = new JarFile(jarFile)) {
                    AppInfo.loadManifest(jar.getManifest());
                } catch (IOException err) {
                    Log.logger.debug(Log.stackTrace(err));
                }
            } catch (URISyntaxException err) {
                Log.logger.debug(Log.stackTrace(err));
            }
        }
        System.out.println(strings[4] + String.join(strings[35], args));
        // Pre-scan of the raw arguments. Option names are lowercased before comparison, so they
        // match in any case, while the value taken after an option keeps its case.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String cmdArg = args[i].toLowerCase();
                if (cmdArg.equals(strings[143])) {
                    System.out.println(strings[7]);
                    // When this option is the last argument there is no value to take, and offset
                    // stays null.
                    if (i < args.length - 1) {
                        String fileArg = args[++i];
                        Path filePath = Paths.get(fileArg).toAbsolutePath();
                        // Made absolute against the working directory; if the option appears more
                        // than once, the last occurrence wins.
                        offset = filePath;
                    }
                } else if (cmdArg.equals(strings[95])) {
                    System.out.println(strings[73]
                            + AppInfo.getProductName()
                            + strings[125]
                            + AppInfo.getBuildInfo());
                    // The version request ends the run before any lock, config or license work is
                    // done.
                    return ExitCode.SUCCESS;
                }
            }
        }
        System.out.println(strings[8]);
        // Restarted here so the duration logged later in runProject measures from this point.
        Log.startTime = Log.now();
        try {
                // Any exception from the project run is logged, to stderr if the logger was never
                // set up. It is then shown as an error dialog and turned into FAILED, which
                // handleExitCode passes to System.exit.
                return runProject(app, args, offset);
        } catch (Exception appError) {
            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(appError));
            } else {
                System.err.println(Log.stackTrace(appError));
            }
            Messages message = new Messages(strings[68], Log.stackTrace(appError));
            Messages title = new Messages(strings[92]);
            app.showMessage(message, title, MessageType.ERROR, null);
            return ExitCode.FAILED;
        }
    }
    
    /**
     * Runs the application based on the client specified and the project to load.
     * It handles all the configuration, project loading, permission check
     * before finally launching the application
     * @param args An array of command line arguments which is used to configure the application
     * @param offset The path to the project that will be loaded
     * @return the exit code of the run
     */
    private ExitCode runProject(App app, String[] args, Path offset) {
        // Parsing also sets static flags such as lockActive and feature toggles, so it must run
        // before shouldRunRemote reads them.
        Map<String, String> lowerArgs = parseArgs(args);
        AppConfig2 appConfig = AppConfig2.getInstance();
        
        Localizer.init();
        // A false result means the arguments were handed to an already running instance; the
        // method then skips everything and returns SUCCESS at the end.
        if (shouldRunRemote(lowerArgs)) {
            // Locking happens before the home is set and the config files are loaded, so it uses
            // the log directory the config reports at this moment.
            acquireLock(appConfig, app);
            
            LookAndFeelManager.setTheme(LookAndFeelManager.getSelectedTheme());
            
            //Set the application home
            prepareWorkspace(offset, appConfig);
            
            // The main config file is loaded from the config directory; in development mode a
            // second file from the same directory is loaded after it.
            Path logPath = appConfig.getConfigDir();
            appConfig.loadFrom(logPath, strings[10]);
            if (FeatureFlags.isDevMode()) {
                appConfig.loadFrom(appConfig.getConfigDir(), strings[71]);
            }
            
            // A configured output directory that does not exist stops startup with
            // NOTALLOAWED_BYADMIN, one of the codes for which handleExitCode releases the lock.
            if (!checkOutputPath(app, appConfig)) {
                return ExitCode.NOTALLOAWED_BYADMIN;
            }
            
            // A missing lock file gives FAILED, for which handleExitCode does not call
            // releaseLock.
            if (!checkLockFile(app, appConfig)) {
                return ExitCode.FAILED;
            }
            
            appConfig.initSession();
            
            //Choose a preferred locale to run the application
            if (StringUtils.isBlank(AppConfig.getLanguage())) {
                String systemLocale = Locale.getDefault().getLanguage();
                if (appConfig.isInteractive()) {
                    LanguageDialog language = new LanguageDialog(null, null, systemLocale);
                    language.setVisible(true);
                    if (language.confirmed) {
                        //Put the new language onto the config
                        AppConfig.setLanguage(language.locale);
                    }
                } else {
                    LanguageComboBox languageComboBox = new LanguageComboBox();
                    languageComboBox.select(systemLocale);
                    AppConfig.setLanguage(languageComboBox.getSelected());
                }
            }
            // The configured language becomes the JVM default and is pushed to Localizer and
            // LocaleManager, so later messages and formats follow it.
            Locale fromConfig = new Locale(AppConfig2.getLanguage());
            Locale.setDefault(fromConfig);
            Localizer.setLocale(fromConfig);
            LocaleManager.applyLocale(fromConfig);
            LocaleManager.applyFormatLocale(fromConfig);
            System.out.println(strings[36] + fromConfig.getLanguage());
            
            String appPath = appConfig.getAppPath();
            System.out.println(strings[62] + appPath);
            System.out.println(strings[0] + appConfig.getWorkingDir());
            String clientId = appConfig.getClientName();
            System.out.println(strings[102] + clientId);
            System.out.println(strings[15] + System.getenv(strings[149]));
            System.out.println(strings[110] + appConfig.getClientName());
            String profileFolder = appConfig.getProfile();
            // The registry is built from the profile folder and the app path and then filled by
            // the overridable attachSession hook.
            ProfileRegistry registry = new ProfileRegistry(profileFolder, appPath);
            attachSession(appConfig, registry);
            // May be null when no usable license was found and trial activation failed; that case
            // falls through to LICENCE_REJECTED below.
            LicenseUtils licenseUtils = loadLicense(appConfig, lowerArgs);
            if (licenseUtils != null && licenseUtils.isValid()) {
                ConfigFile appCfg = app.chooseConfigFile(lowerArgs, appConfig, registry);
                // From here on, every early return goes through finishWith so the license is
                // released.
                if (appCfg == null) { // user canceled
                    Log.logger.warn(strings[75]);
                    return finishWith(ExitCode.USER_ABORT, licenseUtils);
                }
                if (lowerArgs.containsKey(strings[131])) {
                    smartMode = Boolean.valueOf(lowerArgs.get(strings[80]));
                }
                // The pattern match binds clientInfo only when open returns a ClientInfo; a null
                // or any other result ends with NO_PROJECT.
                if (!(ProjectManager.open(appCfg, appConfig, registry) instanceof ClientInfo clientInfo)) {
                    Log.logger.info(strings[38]);
                    Log.logger.error(strings[22]);
                    app.showMessage(new Messages(strings[72]), new Messages(strings[105]), MessageType.ERROR, null);
                    return finishWith(ExitCode.NO_PROJECT, licenseUtils);
                }
                SecurityInfo secInfo = clientInfo.getSecurityInfo();
                // A project without security info, or one whose security info does not allow the
                // current profile, is refused with PROJECT_SECURITY.
                if (secInfo == null) {
                    app.showMessage(new Messages(strings[124]), new Messages(strings[1]), MessageType.ERROR, Resources.getSupportHint());
                    return finishWith(ExitCode.PROJECT_SECURITY, licenseUtils);
                }
                if (!secInfo.allowsProfile(appConfig.getProfile())) {
                    app.showMessage(new Messages(strings[150]), new Messages(strings[20]), MessageType.ERROR, Resources.getAdminHint());
                    return finishWith(ExitCode.PROJECT_SECURITY, licenseUtils);
                }
                // Stores the security info and its user list as config attributes, then loads the
                // project's own config file from the client directory.
                appConfig.setAttribute(strings[141], secInfo);
                List<String> sharedUserList = secInfo.getUsers();
                appConfig.setAttribute(strings[121], sharedUserList);
                appConfig.loadFrom(clientInfo.getDirectory(), strings[43]);
                // Links the profile entry to this client, saves it, and hands its data to
                // clientInfo.
                ProfileEntry profileEntry = registry.findOrCreate(appConfig, clientInfo);
                profileEntry.setClient(clientInfo.getIdentifier());
                profileEntry.save();
                clientInfo.setProfileData(profileEntry.getData());

                Level logLevel = Level.INFO;
                // When the option is missing the default value applies. Only one specific value
                // turns on debug mode and DEBUG level; anything else keeps INFO.
                String debugMode = lowerArgs.getOrDefault(strings[132], strings[53]);
                if (debugMode.equals(strings[56])) {
                    App.debugMode = true;
                    logLevel = Level.DEBUG;
                }
                App.setLogLevel(logLevel);
                // The folder returned by diagnostics collection becomes the log directory inside
                // applyProject.
                Path loggingFolder = Diagnostics2.collectDiagnostics(registry, appConfig,
                        clientInfo, logLevel);
                //Log the arg values to the log file
                Log.logger.info(strings[29] + String.join(strings[25], args));
                Log.logger.info(strings[151] + App.environment().toString());
                disableUpdates(lowerArgs);
                applyProject(appConfig, registry, clientInfo, loggingFolder);
                Path workspaceDirName = appConfig.getLogDir();
                // The registry is saved with the log directory that applyProject has just set.
                registry.save(clientInfo, false, appConfig.getClientName(), workspaceDirName);
                FileChooser.setDefaultDirectory(appConfig.getProjectDataDir(clientInfo, false).toFile());
                // Export runs before the duplicate-instance check, so it also happens for a launch
                // that is refused below.
                exportResults(args, appConfig, registry, clientInfo);
                DecimalFormatSymbols decimalSeparator = new DecimalFormatSymbols(Locale.getDefault());
                decimalSeparator.setDecimalSeparator('.');
                decimalSeparator.setGroupingSeparator(' ');
                // Another running instance that holds this project's instance key makes this
                // launch end with DUPLICATE_PROJECT.
                if (AppConfig2.isAlreadyRunning(appConfig.getInstanceKey(false))) {
                    app.showMessage(new Messages(strings[116]),
                            new Messages(strings[51]),
                            MessageType.ERROR, Resources.getSupportHint());
                    return finishWith(ExitCode.DUPLICATE_PROJECT, licenseUtils);
                }
                // The license and feature checks run only after the project is fully applied; the
                // first failing check decides the code.
                ExitCode result = checkPermissions(app, appConfig, licenseUtils, clientInfo);
                if (result != ExitCode.SUCCESS) {
                    return finishWith(result, licenseUtils);
                }
                Log.logger.info(strings[52]);
                Log.logDuration(strings[147], Log.startTime);
                Log.startTime = Log.now();
                result = app.run(appConfig, appCfg, lowerArgs);
                // Only a successful run by an AppContext registers its remote handle with the
                // shared connection.
                if (result == ExitCode.SUCCESS
                        && app instanceof AppContext) {
                    //pass the contexts on for receiving remote calls
                    getLauncher().register(((AppContext) app).getRemoteHandle());
                }
                return result;
            }
            // Reached when the license is null or invalid.
            return ExitCode.LICENCE_REJECTED;
        }
        Log.logger.info(strings[107]);
        return ExitCode.SUCCESS;
    }

     /**
     * Loads the license to use to determine which client will run this application
     */
    private LicenseUtils loadLicense(AppConfig2 config, Map<String, String> args) {
        // The license file in the config directory is tried first. If it is blank or invalid, the
        // fallback text is used; when there is no fallback text, a trial license is tried, which
        // may yield null.
        LicenseUtils licenseUtils = null;
        String license = readLicenseFile(config);
        if (!StringUtils.isBlank(license)) {
            licenseUtils = new LicenseUtils(config, license);
            // Registered on the config before validity is known; a fallback license later replaces
            // it on the config.
            config.setLicense(licenseUtils);
        }
        if (licenseUtils == null || !licenseUtils.isValid()) {
            String fallbackLicense = readFallbackLicense(config, args);
            if (fallbackLicense != null) {
                licenseUtils = createLicenseFrom(config, fallbackLicense);
            } else { // we start in trial mode
                licenseUtils = createTrialLicense(config);
            }
        }
        return licenseUtils;
    }

    /**
     * Returns null for a null config or an unreadable file; the read error goes to the debug log
     * only.
     */
    private String readLicenseFile(AppConfig2 config) {
        if (config != null) {
            Path licenseFile = config.getConfigDir()
                    .resolve(strings[138]);
            String license;
            try {
                license = FileNameUtils.readText(licenseFile);
                // The license text itself is not passed to the logger, only a masked placeholder.
                Log.logger.info(strings[140], "***");
                return license;
            } catch (IOException ex) {
                Log.logger.debug(ex.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Releases the license if there is one and returns the given state unchanged, so callers can
     * return its result directly.
     */
    private ExitCode finishWith(ExitCode state, LicenseUtils licenseUtils) {
        if (licenseUtils != null) {
            licenseUtils.release();
        }
        return state;
    }
    
    /**
     * A matching option in the parsed arguments provides the text from the map. Without that
     * option, a trial file in the config directory is read, and a read failure leaves null, which
     * makes loadLicense try a trial license.
     */
    private String readFallbackLicense(AppConfig2 config, Map<String, String> args) {
        String license = null;
        if (args.containsKey(strings[63])) {
            license = args.get(strings[109]);
        } else {
            Path trialFile = config.getConfigDir()
                    .resolve(strings[33]);
            try {

                license = FileNameUtils.readText(trialFile);
                Log.logger.info(strings[119]);
            } catch (IOException ex) {
                Log.logger.debug(ex.getMessage());
            }
        }
        return license;
    }
    
     /**
      * Registers the main class and, when a project path was given, sets the home to that path's
      * parent folder; for example /data/p/site.prj gives /data/p.
      */
     private void prepareWorkspace(@Nullable2 Path offset, @NotNull AppConfig2 appConfig) {
        appConfig.setMainClass(Launcher.class);
        if (offset != null) {
            appConfig.setHome(offset.getParent().toString());
        }
    }

    /**
     * Check whether the lock file exists in the data directory or in the
     * location given by a system property
     */
    private boolean checkLockFile(App app, AppConfig2 appConfig) {
        // The path is built by plain string concatenation of the data directory and the lock file
        // name.
        String tmpFile = appConfig.getDataDir() + lockFileName;
        File lockFile = new File(tmpFile);
        boolean foundLock = lockFile.exists();
        if (foundLock == false) {
            // When the lock is not in the data directory, the value of a system property is
            // searched for the lock file name. The folder prefix is everything before the
            // character that precedes the name.
            System.err.println(strings[9] + tmpFile);
            String javaOptionTmpFile = System.getProperty(strings[70])
                    .replace(strings[24], " ");
            if (javaOptionTmpFile.contains(lockFileName)) {
                javaOptionTmpFile = javaOptionTmpFile.substring(0, javaOptionTmpFile
                        .indexOf(lockFileName) - 1);
                String javaOptionLockFile = javaOptionTmpFile + "" + lockFileName;
                lockFile = new File(javaOptionLockFile);
                foundLock = lockFile.exists();
            } //end for path contains the file name
        } //end for lock file

        // A modal error names the last path tried, and the false result makes runProject return
        // FAILED.
        if (!foundLock) {
            app.showMessageAndWait(new Messages(strings[100], lockFile.getAbsolutePath()),
                    new Messages(strings[46]),
                    MessageType.ERROR, null);
            return false;
        }
        return true;
    }

    /**
     * Disables the application updates or not
     *
     * @param args the command line arguments
     */
    private void disableUpdates(Map<String, String> args) {
        // The default applies when the option is missing; any value other than the one compared
        // against disables updates through DeviceManager.
        String useUpdate = args.getOrDefault(strings[83], strings[127]);
        if (!useUpdate.equals(strings[53])) {
            DeviceManager.getInstance().disableUpdates();
        }
    }

    /**
     * Activates the project to be loaded
     */
    private void applyProject(AppConfig2 appConfig, ProfileRegistry registry,
            ClientInfo clientInfo, Path loggingFolder) {

        // The registry must be set before preferences are loaded. A default project is set only
        // when the config has none yet.
        appConfig.setProfileRegistry(registry);
        if (!appConfig.hasProject()) {
            appConfig.setDefaultProject((ProjectModel) clientInfo);
        }
        appConfig.loadPreferences();
        appConfig.applySettings();
        // The theme is set again after settings are applied, replacing the one chosen during
        // runProject.
        LookAndFeelManager.setTheme(appConfig.getTheme());
        appConfig.setLogDir(loggingFolder);
        // The casts require clientInfo to also be a ProjectModel; otherwise they throw
        // ClassCastException.
        appConfig.setProject((ProjectModel) clientInfo);
        appConfig.finishSetup();
    }
    
    /**
     * Run the license and feature checks required before the project is opened
     */
    private ExitCode checkPermissions(App appProxy, AppConfig2 appConfig,
            LicenseUtils licenseUtils, ClientInfo clientInfo) {
        // Checks run in a fixed order. The first failure shows a modal error and returns
        // LICENCE_REJECTED, and SUCCESS means all checks passed.
        Log.logger.info(strings[114]);
        if (Feature2.EVAL.isEnabled()) {
            Feature2.EVAL.setEnabled(true);
        }
        if (!validateLicense(licenseUtils, clientInfo, appConfig)) {
            appProxy.showMessageAndWait(new Messages(strings[90]),
                    new Messages(strings[30]),
                    MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        if (Feature2.SMART_ONLY.isEnabled()) {
            appProxy.showMessageAndWait(new Messages(strings[69]),
                    new Messages(strings[51]),
                    MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }
        // Protected and restricted projects both need the same reading feature, but each shows its
        // own message.
        if (!Feature2.ProtectedProjectReading.isEnabled()
                && clientInfo.isProtected()) {
            appProxy.showMessageAndWait(new Messages(strings[76]),
                    new Messages(strings[55]),
                    MessageType.ERROR, Resources.getAdminHint());
            return ExitCode.LICENCE_REJECTED;
        }
        if (!Feature2.ProtectedProjectReading.isEnabled()
                   && clientInfo.isRestricted()) {
            appProxy.showMessageAndWait(new Messages(strings[67]),
                    new Messages(strings[84]),
                    MessageType.ERROR, Resources.getAdminHint());
            return ExitCode.LICENCE_REJECTED;
        }
        // Refused when the app requires the creator feature and that feature is off.
        if (!Feature2.MSCREATOR.isEnabled()
                   && appProxy.requiresCreator()) {
            appProxy.showMessageAndWait(new Messages(strings[118]),
                    new Messages(strings[81]),
                    MessageType.ERROR, Resources.getAdminHint());
            return ExitCode.LICENCE_REJECTED;
        }
        return ExitCode.SUCCESS;
    }

    /**
     * The base check looks only at activation and ignores the project and config; subclasses may
     * override it.
     */
    protected boolean validateLicense(LicenseUtils license, ClientInfo clientInfo,
            AppConfig2 appConfig) {
        return license.isActivated();
    }
    
    protected LicenseUtils createTrialLicense(AppConfig2 config) {
        LicenseUtils license;
        // Registered on the config and with prompts disabled before activation is checked.
        license = new LicenseUtils(config, ProductType.MYSURVEYAPPLICATION);
        config.setLicense(license);
        license.setPromptEnabled(false);
        if (license.isActivated()) {
            return license;
        }
        // Only one provider gets an activation dialog. Activation is then checked again, and a
        // still-inactive license returns null, although the config keeps it.
        if (license.getProvider() == LicenseProvider.CRYPTLEX) {
            LicenseDialogs.showActivation(null, config);
        }
        if (license.isActivated()) {
            return license;
        }
        return null;
    }

    private LicenseUtils createLicenseFrom(AppConfig2 appConfig, String license) {
        LicenseUtils fallbackLicense = null;
        // The license is built from the given text and registered without a validity check;
        // runProject checks isValid afterwards.
        fallbackLicense = new LicenseUtils(appConfig, ProductType.MYSURVEYAPPLICATION,
                license);
        appConfig.setLicense(fallbackLicense);
        return fallbackLicense;
    }

    protected void attachSession(AppConfig2 appConfig, ProfileRegistry registry) {
        // Overridable hook; the base version only loads the registry from the config.
        registry.load(appConfig);
    }

    /**
     * Validates the output path
     *
     * @param appConfig The application configuration
     * @return true if no output path is set or it exists; false after the user
     * was warned about a missing output path
     */
    private boolean checkOutputPath(App appProxy, AppConfig2 appConfig) {
        //Read the output path from the profile
        Path outDir = appConfig.getOutputDir();
        // No configured output directory counts as success, as does an existing one, which is also
        // logged.
        if (StringUtils.isMissing(outDir) || outDir.toFile().exists()) {
            if (!StringUtils.isMissing(outDir)) {
                Log.logger.info(strings[122] + outDir);
            }
            return true;
        }
        Log.logger.info(strings[49] + outDir);
        // The message texts come from the config rather than the strings table.
        appProxy.showPlainMessageAndWait(new PlainText(appConfig.getOutputDirMessage()),
                new PlainText(appConfig.getOutputDirTitle()),
                MessageType.WARNING, null);
        Log.logger.info(strings[98]);
        return false;
    }


    private void exportResults(String[] args, AppConfig2 appConfig, ProfileRegistry registry, ClientInfo clientInfo) {
        // Export is skipped in development mode, in smart mode, or when the config disables it;
        // each skip except development mode is logged.
        if (FeatureFlags.isDevMode()) {
            return;
        }
        if (smartMode) {
            Log.logger.info(strings[117]);
            return;
        }
        if (!appConfig.isExportEnabled()) {
            Log.logger.info(strings[146]);
            return;
        }
        String fileName = appConfig.getProjectFileName();
        // The default source is the project file in the data directory.
        Path targetFilePath = Paths.get(appConfig.getDataDir(), fileName);
        try {
            // The trail file name wraps the client id between a fixed prefix and suffix.
            String trailName = strings[142] + clientInfo.getId() + strings[32];
            String userConfigPathStr = System.getProperty(strings[58]);
            // Fallback folder, built from a system property, used when the configured export
            // folder is unusable.
            Path applicationFolder = Paths.get(userConfigPathStr, strings[47]);
            //Extract the output path to export the trail to
            Path exportPath = null;
            boolean pathCreated = false;
            try {
                    String outDirPath = appConfig.getExportDir(clientInfo);
                    exportPath = Paths.get(outDirPath);
            } catch(Exception err) {
                    Log.logger.error(strings[136] + appConfig.getExportDir(clientInfo));
            }

            // An existing folder counts as ready; otherwise the result of mkdirs decides, and a
            // failure switches to the fallback folder.
            if (!StringUtils.isMissing(exportPath)) {
                pathCreated = true;
                if (!exportPath.toFile().exists()) {
                    pathCreated = exportPath.toFile().mkdirs();
                }
            }
            if (!pathCreated) {
                Log.logger.error(strings[130] + exportPath + strings[108]);
                exportPath = applicationFolder; 
            }

            //A project path given on the command line replaces the default one
            for (int i = 0; i < args.length; i++) {
                if (strings[115].equals(args[i]) && i < args.length - 1) {
                    targetFilePath = Paths.get(args[++i]);
                }
            }

            Log.logger.info(strings[64] + targetFilePath + strings[26] + exportPath);
            Path exportProjectFile = exportPath.resolve(trailName);
            // The project archive gets its base folder, the client id property and its source
            // path, and is then saved into the export folder.
            ProjectArchive appProject = ProjectArchive
                    .open(targetFilePath.toFile());
            appProject.setBaseDir(targetFilePath.getParent());
            appProject.setProperty(strings[96], clientInfo.getIdentifier().toString());
            appProject.setSource(targetFilePath);
            // The existing export is read only to log its entry and revision counts; it may be
            // null.
            ProjectArchive exportProject = ProjectArchive.read(exportProjectFile);
            Log.logger.info(strings[123] + targetFilePath + strings[66] + exportProjectFile);
            if (exportProject != null) {
                    Log.logger.info(strings[87] + exportProject.getEntryCount() + strings[144] + exportProject.getRevisionCount());
            }
            if (appProject.saveTo(exportProjectFile)) {
                Log.logger.info(strings[59]);
            } else {
                Log.logger.error(strings[17]);
            }
        } catch (IOException err) {
            Log.logger.error(strings[27]);
            Log.logger.error(Log.stackTrace(err));
        }
    }

    /**
     * Gets the lock file for this application instance
     *
     * @return The lock file inside the given location
     */
    public static File lockFileFor(Path logLocation) {
        // The file name is the current instance id followed by the lock extension, so each
        // instance has its own file in the folder.
        String baseName = InstanceRegistry.currentId();
        return logLocation.resolve(baseName + logFormat.getExtension()).toFile();
    }

    /**
     * Removes lock files that don't belong to an active instance
     *
     * @param logFileDir the folder holding the lock files
     * @return true if stale lock files were found (false in development mode)
     */
    @SuppressWarnings(value = "squid:S3725")
    public static boolean cleanStaleLocks(Path logFileDir) {
        // A missing folder, or a listing that returns null, gives false without deleting anything.
        boolean staleFound = false;
        if (StringUtils.isMissing(logFileDir) || !logFileDir.toFile().exists()) {
            Log.logger.warn(strings[18]);
            return false;
        }
        // Only the file name is lowercased, so the extension has to be lowercase to match.
        FilenameFilter logFilter = (File dir, String name) -> name.toLowerCase().endsWith(logFormat.getExtension());
        File[] foundFiles = logFileDir.toFile().listFiles(logFilter);
        if (foundFiles == null) {
            Log.logger.warn(strings[54]);
            return false;
        }
        for (File lockFile : foundFiles) {
            String app = FilenameUtils.getBaseName(lockFile.getName());
            // A file whose base name is not an active instance id is deleted. It still counts as
            // stale when the delete fails; the failure is only logged.
            if (!InstanceRegistry.isActive(app)) {
                Log.logger.warn(strings[148] + lockFile);
                if (!lockFile.delete()) {
                    Log.logger.error(strings[82] + lockFile);
                }
                staleFound = true;
            }
        }
        // In development mode, finding stale locks returns false, so acquireLock never offers safe
        // mode there.
        if (FeatureFlags.isDevMode()) {
            if (staleFound) {
                Log.logger.error(strings[97]);
                return false;
            }
        }
        return staleFound;
    }
    
    /**
     * internal lock file field
     */
    protected static File lockFile;
    /**
     * Whether arguments are passed on to a running instance
     */
    private static boolean lockActive;

    /**
     * Sets up the lock file of this instance and releases it on exit.
     *
     * @return false if the lock file location is not writeable
     */
    private static boolean acquireLock(AppConfig2 config, App app) {
        // When stale locks are found and safe mode is off, the user is asked, and a yes enables
        // safe mode for this run.
        Path logLocation = config.getLogDir();
        if (cleanStaleLocks(logLocation)
                && !Feature2.SafeMode.isEnabled()) {
            if (app.confirm(new Messages(strings[16]),
                    new Messages(strings[3]),
                    MessageType.QUESTION)) {
                Feature2.SafeMode.setEnabled(true);
            }
        }
        // The lock file is only located here, not created; the path is kept statically so
        // releaseLock can find it later.
        Launcher.lockFile = lockFileFor(logLocation);
        Log.logger.debug(strings[28] + Launcher.lockFile);
        if (!FileNameUtils.isWritable(Launcher.lockFile)) {
            Log.logger.error(strings[135]);
            // An unwritable location returns before the exit handler is registered.
            return false;
        }
        // The exit handler removes the lock file when the application shuts down.
        App.registerExitHandler(ignored -> releaseLock(), new TaskLabel(strings[50]));
        return true;
    }

    /**
     * Additional release called from outside contexts
     */
    public static boolean releaseLock() {
    	// The log line is written before the null check, so it also appears when no lock was ever
    	// prepared.
    	Log.logger.info(strings[103] + lockFile);
    	// Null means no lock was set up and gives false. A file already gone gives true. Otherwise
    	// the result of the delete is returned.
    	if(lockFile==null) {
    		return false;
    	}
    	if (lockFile.exists() == false) {
        	return true;
        } else {
        	return lockFile.delete();
        }
    }

    /**
     * Answer true to run locally or false to pass arguments to a currently
     * running Launcher instance
     *
     * @param lowerArgs the parsed command line arguments
     */
    protected boolean shouldRunRemote(Map<String, String> lowerArgs) {
        // Another instance is contacted only when the lockActive flag was given; otherwise the
        // launch always runs locally.
        if (Launcher.lockActive) {
            return runRemote(lowerArgs);
        }
        return true;
    }

    /**
     * Passes the arguments to a running instance, if there is one
     *
     * @param lowerArgs the parsed command line arguments
     */
    private boolean runRemote(Map<String, String> lowerArgs) {
        // No running instance, or a RemoteException, means run locally (true). A call accepted by
        // the running instance returns false, so this launch stops.
        try {
            //there is an old instance running, so pass the arguments
            if (Launcher.getLauncher().isRunning()) {
                System.out.println(strings[139]);
                if (Launcher.getLauncher().call(lowerArgs)) {
                    return false;
                } else {
                    //wait until the running instance has ended
                    do {
                        Thread.sleep(500);
                    } while (Launcher.getLauncher().isRunning());
                }
            } else {
                System.out.println(strings[41]);
            }
        } catch (RemoteException ex) {
            return true;
        } catch (InterruptedException ex) {
            // Restores the interrupt flag and gives up on the launch.
            Thread.currentThread().interrupt();
            Log.logger.error(strings[5]);
            return false;
        }
        return true;
    }

    /**
     * Filter arguments from command line
     *
     * @param args the command line arguments
     */
    private static Map<String, String> parseArgs(String[] args) {
        // Empty or null input gives an empty map.
        Map<String, String> lowerArgs = new HashMap<>();
        if (!StringUtils.isEmpty(args)) {
            // A single argument naming an existing file or folder is taken as the path to open,
            // without option parsing.
            if (args.length == 1
                    && Paths.get(args[0]).toFile().exists()) {
                //A single existing path
                lowerArgs.put(Launcher.VERSION_KEY, args[0]);
            } else {
                lowerArgs = parseExtendedArgs(args);
            }
        }
        return lowerArgs;
    }

    /**
     * Maps the known options of the command line
     */
    private static Map<String, String> parseExtendedArgs(String[] args) {
        Map<String, String> lowerArgs;
        lowerArgs = new HashMap<>();
        // Option names are lowercased before matching, while taken values keep their case. Unknown
        // arguments are ignored, and value options placed last are dropped, except the profile
        // option.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i].toLowerCase();
            if (arg.equals(strings[86]) || arg.equals(strings[77]) || arg.equals(strings[13])
                    || arg.equals(strings[112]) || arg.equals(strings[126])) {
                if (i < args.length - 1) {
                    lowerArgs.put(Launcher.VERSION_KEY, args[++i]);
                    lowerArgs.put(Launcher.PROJECT_PATH_KEY, strings[79]);
                }
            } else if (arg.equals(strings[99])) {
                lowerArgs.put(Launcher.PROJECT_PATH_KEY, strings[79]);
            } else if (arg.equals(strings[37]) || arg.equals(strings[60]) || arg.equals(strings[145])
                    || arg.equals(strings[34]) || arg.equals(strings[134])) {
                if (i < args.length - 1) {
                    lowerArgs.put(strings[40], args[++i]);
                }
            } else if (arg.equals(strings[39])) {
                if (i < args.length - 1) {
                    lowerArgs.put(strings[44], args[++i]);
                }
            } else if (arg.equals(strings[101])) {
                // These flag options change static state instead of adding map entries.
                lockActive = true;
            } else if (arg.equals(strings[21])) {
                Feature2.POCFeatures.setEnabled(true);
            } else if (arg.equals(strings[88])) {
                Feature2.SafeMode.setEnabled(true);
            } else if (arg.equals(strings[45])) {
                DebugOptions.setEnabled(true);
            } else if (arg.equals(strings[42])) {
                //two coordinates
                try {
                    // Two values are needed after the option, so i must be below length minus 2.
                    // With 5 arguments and the option at i=2, values at 3 and 4 are read; with the
                    // option at i=3, the option is skipped.
                    if (i < args.length - 2) {
                        double x =
                                StringUtils.parseDouble(args[++i].replace("", ""));
                        double y =
                                StringUtils.parseDouble(args[++i].replace("", ""));
                        // Both numbers are rounded to 5 decimals before being formatted into a
                        // single map value.
                        lowerArgs.put(strings[111],
                                String.format(strings[137],
                                        StringUtils.round(x, 5),
                                        StringUtils.round(y, 5)));
                    }
                } catch (Throwable err) {
                    System.err.print(Log.stackTrace(err));
                    System.err.println();
                }
            } else if (arg.equals(strings[6])) {
                lowerArgs.put(Launcher.LICENCE_KEY, strings[79]);
            } else if (arg.equals(strings[106])) {
                lowerArgs.put(Launcher.BATCH_KEY, strings[79]);
            } else if (arg.equals(strings[23])) {
                //three coordinates
                try {
                    // Three values are needed, so i must be below length minus 3; with 6
                    // arguments, only an option at i=0, 1 or 2 qualifies.
                    if (i < args.length - 3) {
                        double x =
                                StringUtils.parseDouble(args[++i].replace("", ""));
                        double y =
                                StringUtils.parseDouble(args[++i].replace("", ""));
                        double z =
                                StringUtils.parseDouble(args[++i].replace("", ""));
                        lowerArgs.put(strings[78],
                                String.format(strings[93],
                                        StringUtils.round(x, 5),
                                        StringUtils.round(y, 5),
                                        StringUtils.round(z, 5)));
                    }
                } catch (Throwable err) {
                    System.err.print(Log.stackTrace(err));
                    System.err.println();
                }
            } else if (arg.equals(strings[113]) || arg.equals(strings[61]) || arg.equals(strings[19])) {
                lowerArgs.put(Launcher.TIMEOUT_KEY, strings[79]);
            } else if (arg.equals(strings[109]) || arg.equals(strings[120])) {
                if (i < args.length - 1) {
                    lowerArgs.put(Launcher.PROFILE_KEY, args[++i]);
                } else {
                    // The profile option is recorded even without a value, as an empty string.
                    lowerArgs.put(Launcher.PROFILE_KEY, "");
                }
            }
        } //end for enumerating arguments
        return lowerArgs;
    }

    /**
     * Called prior to the introduction of a new listener
     *
     * @param appContext
     */
    public static void notifyListener(AppContext appContext) {
        // Requires a Launcher to have been constructed, since instance is set only in the
        // constructor.
        instance.onListenerAttached(appContext);
    }

    /**
     * Override this if you want to supply an application context
     * @param appContext The referenced that was added to the instance listener.
     */
    protected void onListenerAttached(AppContext appContext) {
    	//hook for derived classes
    }

    /**
     * Called during app shutdown
     */
    public static void shutdown() {
        // Stops the shared connection, creating it first if none exists, and then runs the
        // shutdown hook when an instance exists.
        Launcher.getLauncher().stop();
        if (instance != null) {
            instance.onShutdown();
        }
    }

     /**
     * Override to fire shutdown listener!
     */
    protected void onShutdown() {
    	//hook for derived classes
    }
    
	/**
	 * Set by the constructor and used by the static notifyListener and shutdown.
	 */
	private static Launcher instance;
    /**
     * Every literal and option key in this class is read from this table by index.
     */
    private static final String[] strings; /* Interned. */

    static {
        // Decodes the string table: chunks of the data are xor-ed with a key and a repeating pattern
        String[] local = new String[152];
        // count is the next table slot to fill; position points at the length character that comes
        // before each entry.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 16;
        int position = -1;
        int key = 5;
        boolean lastPart = false;
        // An empty data string fills every slot with an empty string instead of running the loop.
        if (data.isEmpty()) java.util.Arrays.fill(local, ""); else
        while (true) {
            position++;
            // Incrementing position first skips the length character, so the entry is the next
            // chunkLength characters.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by position within the entry, and each
                // character is XOR-ed with the key combined with that mask.
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal texts share one instance.
            local[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character right after an entry gives the length of the next entry.
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first segment, decoding restarts once on a second segment with its own key
            // and first length, then ends.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ')';
            position = -1;
            key = 26;
            lastPart = true;
        }
        // The key constants are assigned only after the table is complete, because they read from
        // it.
        strings = local;
        PROJECT_PATH_KEY = strings[80];
        LICENCE_KEY = strings[65];
        SILENT_KEY = strings[94];
        FILE_KEY = strings[74];
        OUTPUT_KEY = strings[48];
        BATCH_KEY = strings[128];
        TIMEOUT_KEY = strings[57];
        VERSION_KEY = strings[104];
        LOCALE_KEY = strings[31];
        PROFILE_KEY = strings[109];
        DEBUG_KEY = strings[91];
        HOME_KEY = strings[129];
        SAFE_MODE_KEY = strings[133];
        // The lock file name comes from Resources, not from the table.
        lockFileName = Resources.getLockFileName();
        smartMode = false;
        logFormat = new FileExtension(strings[12]);
    }
}
