package unnamed;

/** The operating system this program runs on. */
public final class SystemInfo {
	private SystemInfo() {
	}

	public static String getOsName() {
		// Both values are standard JVM properties, read anew on each call.
		return System.getProperty("os.name");
	}

	public static String getOsVersion() {
		return System.getProperty("os.version");
	}
}
