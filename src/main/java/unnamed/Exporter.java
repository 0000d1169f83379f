package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Writes the survey window's shapes to text files: one line per shape. */
final class Exporter {

	private Exporter() {
	}

	/**
	 * Writes each shape's name, type and measured value, tab separated, to the file (the chosen path with its date
	 * stamp); the error's message, or null when written.
	 */
	static String exportItems(List<BaseShape> items, String path, String finalPath) {
		// The file is created or truncated, and a failure can leave it partly written.
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(finalPath), StandardCharsets.UTF_8))) {
			for (BaseShape item : items) {
				out.println(item.getName() + "\t" + item.getTypeName() + "\t" + item.getSummary());
			}
			return null;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			// When the exception carries no message, its toString is returned instead.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}

	/**
	 * Writes the names as the header line, then per shape its name and its value of each name, all separated by the
	 * delimiter; false when the file can't be written.
	 */
	static boolean exportTo(List<BaseShape> items, String[] names, String file, String delimiter) {
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8))) {
			// Names and values are joined as they are, and a delimiter inside one is not escaped.
			out.println(String.join(delimiter, names));
			for (BaseShape item : items) {
				StringBuilder line = new StringBuilder(item.getName());
				for (String name : names) {
					line.append(delimiter).append(item.formatValue(name));
				}
				out.println(line);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}
}
