package unnamed;

import java.nio.file.Path;

/** A project as its reference images see it: the folder their files are found in. */
public class Project2 {
	private final Path directory;

	public Project2(Path directory) {
		this.directory = directory;
	}

	public Path getDirectory() {
		return directory;
	}

	/** The path of a project file that is kept in the given state: relative ones are found in the project's folder. */
	public Path resolve(Path file, ImageState state) {
		// A null file stays null and an absolute one is returned as it is. For example, img/a.png
		// in /p gives /p/img/a.png.
		return file == null || file.isAbsolute() ? file : directory.resolve(file);
	}
}
