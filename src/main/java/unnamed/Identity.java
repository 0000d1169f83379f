package unnamed;

/** Who processes: the options a kind of processing is recorded with. */
public final class Identity {

	private Identity() {
	}

	/** The user the program runs for (who owns what it makes). */
	public static String getCurrent() {
		// The operating system account name the JVM reports, not a login of the program.
		return System.getProperty("user.name");
	}

	/** The version of the program that records the processing. */
	public static String getVersion() {
		return AppInfo.getVersion();
	}

	/** The last line of an export's report: the program and its version. */
	public static String getDefaultFooter() {
		// Name and version are joined by a single space.
		return AppInfo.getName() + " " + AppInfo.getVersion();
	}

	/** The options of a processing entry: its kind. */
	public static PropertyMap optionsFor(ProcessTypes kind) {
		PropertyMap options = new PropertyMap();
		options.put(ProcessTypes.class, kind);
		return options;
	}
}
