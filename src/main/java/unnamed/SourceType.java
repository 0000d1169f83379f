package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * The kinds of sources a point index is built from: PTS text files (the source file, or those of
 * the source folder), scan projects (the given input files, read by SceneLoader) and locator
 * folders (every file under the source folder, read as point text).
 */
public enum SourceType {
	PTS, E57, LOCATORS;

	/** Takes one point read from a source. */
	public interface PointReader {
		void point(double x, double y, double z, int red, int green, int blue);
	}

	/** The source files, tracked by the indexer, with their points counted; those the settings' filter takes. */
	public List<InputFile> listFiles(PointIndexer indexer, IndexSettings settings) {
		List<File> found = new ArrayList<>();
		// Scan projects take only the settings' input files; the source path is not used.
		if (this == E57) {
			if (settings.inputFiles != null) {
				settings.inputFiles.forEach(input -> found.add(input.getFile()));
			}
		} else if (settings.sourcePath != null && Files.isRegularFile(settings.sourcePath)) {
			found.add(settings.sourcePath.toFile());
		} else if (settings.sourcePath != null && Files.isDirectory(settings.sourcePath)) {
			// The stream is closed by try-with-resources. Sorting keeps the file order stable
			// between runs. Locator folders take every regular file, PTS only names ending in
			// .pts, in any case.
			try (Stream<Path> paths = Files.walk(settings.sourcePath)) {
				paths.filter(Files::isRegularFile)
						.filter(path -> this == LOCATORS || path.toString().toLowerCase(Locale.ROOT).endsWith(".pts"))
						.sorted().forEach(path -> found.add(path.toFile()));
			} catch (IOException e) {
				// A failure to open the walk is logged and leaves no files found.
				Log.logger.error(Log.stackTrace(e));
			}
		}
		List<InputFile> files = new ArrayList<>();
		for (File file : found) {
			// Every file is tracked before it is read, so one that then fails to read stays
			// tracked.
			InputFile input = new InputFile(file, indexer.trackFile(file.toString()));
			try {
				// The whole file is read only to count its points and grow its box.
				read(input, settings, (x, y, z, red, green, blue) -> {
					input.pointCount++;
					input.bounds.include(x, y, z);
				});
			} catch (IOException | RuntimeException e) {
				Log.logger.error(file + " " + e);
				continue;
			}
			// The filter sees the counted input; with no filter, every file is taken.
			if (settings.fileFilter == null || settings.fileFilter.test(input)) {
				files.add(input);
			}
		}
		return files;
	}

	/** The box of the files' points. */
	public Bounds computeBounds(List<InputFile> files, IndexSettings settings) {
		// No files give a fresh, empty box.
		Bounds bounds = new Bounds();
		for (InputFile file : files) {
			bounds.include(file.bounds);
		}
		return bounds;
	}

	/** Reads the points of a file. */
	public void read(InputFile file, IndexSettings settings, PointReader reader) throws IOException {
		if (this == E57) {
			SceneLoader loader = SceneLoader.open(file.getFile().toPath(), false);
			// A file that cannot be opened fails with its path as the message.
			if (loader == null) {
				throw new IOException(file.getFile().toString());
			}
			for (Sprite scan : loader.getEntries()) {
				try {
					// Colour values are cut to int.
					loader.forEachSample(scan, sample -> reader.point(value(sample, scan.xChannel), value(sample, scan.yChannel),
							value(sample, scan.zChannel), (int) value(sample, scan.redChannel),
							(int) value(sample, scan.greenChannel), (int) value(sample, scan.blueChannel)), -1);
				} catch (IOException e) {
					// IOExceptions pass through as they are, and others are wrapped, so callers
					// catch a single type.
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			return;
		}
		try (BufferedReader in = Files.newBufferedReader(file.getFile().toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				// Trimming first keeps leading blanks from making an empty first value. "1.0,
				// 2.0;3.0" splits into three values.
				String[] values = line.trim().split("[\\s,;]+");
				if (values.length < 3) {
					continue; // the count line, or an empty one
				}
				// With six or more values, colour is the last three. "x y z i r g b" has 7 values,
				// so colour starts at index 4. With 3 to 5 values, colour is 0, 0, 0.
				int colour = values.length >= 6 ? values.length - 3 : -1;
				reader.point(Double.parseDouble(values[0]), Double.parseDouble(values[1]), Double.parseDouble(values[2]),
						colour < 0 ? 0 : Integer.parseInt(values[colour]), colour < 0 ? 0 : Integer.parseInt(values[colour + 1]),
						colour < 0 ? 0 : Integer.parseInt(values[colour + 2]));
			}
		} catch (NumberFormatException e) {
			// A malformed number fails the file with its path.
			throw new IOException(file.getFile() + ": " + e.getMessage());
		}
	}

	private static double value(Sample sample, String field) {
		Number value = sample.get(field);
		// A field the record lacks reads as 0.
		return value == null ? 0 : value.doubleValue();
	}
}
