package unnamed;

import java.nio.file.Path;

/** A record of the project's data: the file it comes from and the text it is shown with. */
public class DataRow {

	private final Path path;
	private final String text;

	public DataRow(Path path, String text) {
		this.path = path;
		this.text = text;
	}

	/** The name of the record's file. */
	public String getName() {
		Path name = path == null ? null : path.getFileName();
		return name == null ? "" : name.toString();
	}

	/** The text the record is shown with: its own, else its name. */
	public String getText() {
		return text != null ? text : getName();
	}

	public String getDescription() {
		return String.valueOf(path);
	}
}
