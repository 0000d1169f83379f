package unnamed;

import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The name, version and build of the program, read from the manifest of its jar
 * or, in development, from the properties files of its class path.
 */
public class AppInfo {

	static final String NAME = "name";
	static final String PRODUCT = "product";
	static final String VERSION = "version";
	static final String BUILD = "build";
	static final String COMMIT = "git.commit.id.abbrev";
	static final String BUILD_ATTRIBUTE = "Implementation-Build";

	private static String name = "";
	private static String productName = "";
	private static String version = "";
	private static String build = "";

	private AppInfo() {
	}

	/** Reads the properties of the development files: git, configuration and version. */
	public static void loadProperties(Properties gitInfo, Properties config, Properties versionInfo) {
		// Each missing key keeps the value read before.
		name = config.getProperty(NAME, name);
		// Product falls back to the name just read, not to the earlier product name.
		productName = config.getProperty(PRODUCT, name);
		version = versionInfo.getProperty(VERSION, version);
		// Build order: the version file's build, else git's abbreviated commit, else the build
		// read before.
		build = versionInfo.getProperty(BUILD, gitInfo.getProperty(COMMIT, build));
	}

	/** Reads the implementation entries of the jar's manifest. */
	public static void loadManifest(Manifest manifest) {
		if (manifest == null) {
			return;
		}
		Attributes main = manifest.getMainAttributes();
		name = value(main, Attributes.Name.IMPLEMENTATION_TITLE, name);
		// The manifest carries no product entry, so the product always equals the title after a
		// manifest read.
		productName = name;
		version = value(main, Attributes.Name.IMPLEMENTATION_VERSION, version);
		// Attributes.Name has no constant for this entry, so it is built from its string.
		build = value(main, new Attributes.Name(BUILD_ATTRIBUTE), build);
	}

	private static String value(Attributes attributes, Attributes.Name key, String fallback) {
		String value = attributes.getValue(key);
		return value != null ? value : fallback;
	}

	public static String getName() {
		return name;
	}

	public static String getProductName() {
		return productName;
	}

	public static String getVersion() {
		return version;
	}

	public static String version() {
		return version;
	}

	public static String getBuild() {
		return build;
	}

	public static String build() {
		return build;
	}

	/** Name, version and build, as a problem report tells them. */
	public static String getSummary() {
		return getName() + " " + getBuildInfo();
	}

	/** Version and build, as shown to the user. */
	public static String getBuildInfo() {
		// Example: version 1.2 and build abc1234 give "1.2 (abc1234)"; an empty build gives just
		// "1.2".
		return build.isEmpty() ? version : version + " (" + build + ")";
	}
}
