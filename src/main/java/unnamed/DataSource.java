package unnamed;

/** The reading source of a scan project file: its header. */
public class DataSource {
	final FileInfo header;

	DataSource(FileInfo header) {
		this.header = header;
	}
}
