package unnamed;

/** The reading source of a scan project file: its header. */
public class DataSource {
	final FileInfo header;

	DataSource(FileInfo header) {
		this.header = header;
	}

	/** The values of a list setting of the configuration (separated by the path separator). */
	public java.util.List<String> getList(String key) {
		String value = AppConfig.getInstance().settings.getProperty(key, "");
		// A missing or empty setting gives an empty list. The result is immutable; for example,
		// "a:b" gives [a, b] where ':' is the separator.
		return value.isEmpty() ? java.util.List.of() : java.util.List.of(value.split(java.io.File.pathSeparator));
	}
}
