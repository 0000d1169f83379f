package unnamed;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Checks a path before a file is written there. */
final class PathValidator {

	private PathValidator() {
	}

	/** Whether the path can name a file: the system takes it and it has a file name. */
	static boolean isValidPath(String path) {
		try {
			Path p = Paths.get(path);
			// A root such as / has no file name and is refused.
			return p.getFileName() != null;
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
