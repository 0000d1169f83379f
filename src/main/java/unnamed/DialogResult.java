package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

/** What the user chose in a path chooser: a path below the project's root, shown with its icon. */
public class DialogResult {

	private final Path path;
	private final Icon icon;

	public DialogResult(Path path, Icon icon) {
		this.path = path;
		this.icon = icon;
	}

	/** The path, relative to the root. */
	public Path getPath() {
		return path;
	}

	public String getName() {
		Path name = path.getFileName();
		// A root path has no file name, so it gives an empty name.
		return name != null ? name.toString() : "";
	}

	public Icon getIcon() {
		return icon;
	}
}
