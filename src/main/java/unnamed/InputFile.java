package unnamed;

import java.io.File;

/** A source file of an index build: its number in the tracker, its points and their bounds. */
public class InputFile {
	private final File file;
	private final int index;
	/**
	 * These fields are package-visible and filled in after construction. Each file starts with
	 * empty bounds of its own.
	 */
	long pointCount;
	final Bounds bounds = new Bounds();

	InputFile(File file, int index) {
		this.file = file;
		this.index = index;
	}

	public File getFile() {
		return file;
	}

	/** The file's number among the tracked files, -1 when it is not tracked. */
	public int getIndex() {
		return index;
	}
}
