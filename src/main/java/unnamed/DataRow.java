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

	/** The main window the record is shown in, null without one. */
	public Host getOwner() {
		return App.getMainView();
	}

	/** The value of a field: the record's title or its file's name; a record has no revision. */
	public Object getValue(EntryField field) {
		switch (field) {
			case TITLE:
				return text;
			case FILE_NAME:
				return getName();
			default:
				return null;
		}
	}

	/** A record can be shown (in any mode) while its file is there. */
	public boolean supportsMode(ViewMode4 mode) {
		return path != null && java.nio.file.Files.isRegularFile(path);
	}

	public String getDescription() {
		return String.valueOf(path);
	}
}
