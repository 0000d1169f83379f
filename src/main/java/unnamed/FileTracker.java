package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The source files of an index build, numbered in the order they were added; saved with the index. */
public class FileTracker {
	static final String FILE_NAME = "files.txt";

	/**
	 * A name's number is its index here; names are only ever added, so numbers stay fixed.
	 */
	private final List<String> names = new ArrayList<>();

	/** With {@code load}, starts from the list saved in the settings' output folder. */
	public FileTracker(IndexSettings settings, boolean load) {
		Path saved = settings.outputDir == null ? null : settings.outputDir.resolve(FILE_NAME);
		// A missing or unreadable list starts the tracker empty; a read error is logged.
		if (load && saved != null && Files.isRegularFile(saved)) {
			try {
				names.addAll(Files.readAllLines(saved, StandardCharsets.UTF_8));
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	public synchronized void add(String name) {
		// A repeated name is ignored, so each name keeps its first number.
		if (!names.contains(name)) {
			names.add(name);
		}
	}

	public synchronized int indexOf(String name) {
		// -1 for a name never added.
		return names.indexOf(name);
	}

	public synchronized int size() {
		return names.size();
	}

	/** Writes the list, one name a line, into the folder. */
	public synchronized void save(Path dir) throws IOException {
		Files.write(dir.resolve(FILE_NAME), names, StandardCharsets.UTF_8);
	}
}
