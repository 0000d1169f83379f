package unnamed;

import java.io.File;

/**
 * What the user chose in a file dialog: a file, or nothing.
 */
public class FileSelection {

	private final File file;

	public FileSelection(File file) {
		this.file = file;
	}

	public boolean isConfirmed() {
		// A null file means the user chose nothing.
		return file != null;
	}

	public File getFile() {
		return file;
	}
}
