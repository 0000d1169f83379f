package unnamed;

/**
 * Switches of the program's features, set as system properties at start.
 */
public class FeatureFlags
{
	/** Runs the program the developers' way: their settings and no export on exit. */
	static final String DEV_MODE = "survey.devMode";
	/** Offers the import of files; on unless set to false. */
	static final String IMPORT = "survey.import";

	private FeatureFlags()
	{
	}

	public static boolean isDevMode()
	{
		// True only when the property is "true", ignoring case.
		return Boolean.getBoolean(DEV_MODE);
	}

	public static boolean isImportEnabled()
	{
		// An unset property, or any value but "false", leaves import on.
		return !"false".equalsIgnoreCase(System.getProperty(IMPORT));
	}
}
