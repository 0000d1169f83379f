package unnamed;

import java.nio.file.Path;

/** A file as the file system names it (its real path, in the case the disk keeps it). */
public class ResolvedPath {

	private final Path path;

	public ResolvedPath(Path path) {
		this.path = path;
	}

	/** The file's name as the file system keeps it. */
	public String getName() {
		// A root path has no file name, so this fails for a root.
		return path.getFileName().toString();
	}
}
