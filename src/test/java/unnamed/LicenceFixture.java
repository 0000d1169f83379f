package unnamed;

import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A configuration in a folder of the test's own, for a program with a name (as its jar's manifest
 * gives it), so that its licence files have names; {@link #restore} puts the settings back.
 */
final class LicenceFixture {
	/**
	 * The program's real name, saved on the first config call so that restore can bring it back.
	 * It is null when there is nothing to restore.
	 */
	private static String name;

	private LicenceFixture() {
	}

	static AppConfig2 config(Path home) {
		return config(home, "survey");
	}

	static AppConfig2 config(Path home, String programName) {
		// Only the first call saves the name, so repeated calls keep the real one rather than a
		// test name.
		if (name == null) {
			name = AppInfo.getName();
		}
		setName(programName);
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		// With no licence server set, the start takes its offline path unless a test sets one.
		System.clearProperty(LicenseUtils.SERVER_PROPERTY);
		return AppConfig2.getInstance();
	}

	static void restore() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
		System.clearProperty(LicenseUtils.SERVER_PROPERTY);
		if (name != null) {
			setName(name);
			name = null;
		}
	}

	private static void setName(String programName) {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, programName);
		// The program name is read from the manifest's implementation title.
		AppInfo.loadManifest(manifest);
	}
}
