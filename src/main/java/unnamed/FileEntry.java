package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A file named for an import.
 */
public class FileEntry {

	private final Path path;

	public FileEntry(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		// A root path has no file name, so the whole path serves as the name.
		return path.getFileName() != null ? path.getFileName().toString() : path.toString();
	}

	/**
	 * The files a list file names, one a line (relative ones in the list's folder); null for a
	 * line whose file is not there. An unreadable list gives none.
	 */
	public static List<FileEntry> readAll(Path list) {
		List<FileEntry> entries = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(list)) {
				if (line.isBlank()) {
					continue;
				}
				// Relative lines resolve in the list's folder; absolute lines stand on their own.
				Path file = list.toAbsolutePath().getParent().resolve(Paths.get(line.trim()));
				// The null keeps each entry at the position of its non-blank line.
				entries.add(Files.exists(file) ? new FileEntry(file) : null);
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return entries;
	}
}
