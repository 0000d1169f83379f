package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import media.ImageLoader;

/**
 * A scan project: a file of the scan's name, description, formats, placement (a 4 x 4 transform)
 * and panorama image, which stands beside it.
 */
public class ScanProject {
	/** The type of a scan project's file. */
	public static final FileExtension FILE_TYPE = new FileExtension("scan");

	private final Path file;
	private final Properties values;

	private ScanProject(Path file, Properties values) {
		this.file = file;
		this.values = values;
	}

	/** Reads the project of the file. */
	public static ScanProject read(Path file) throws IOException {
		Properties values = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			values.load(in);
		}
		return new ScanProject(file, values);
	}

	/** Writes a project of the scan into the file, its image (a PNG file) beside it. */
	static ScanProject write(Path file, String name, String description, ScanFormat format, media.ExportFormat exportFormat,
			c.r transform, Path image) throws IOException {
		Properties values = new Properties();
		values.setProperty("name", name);
		values.setProperty("description", description == null ? "" : description);
		values.setProperty("format", format.name());
		values.setProperty("exportFormat", exportFormat.name());
		values.setProperty("image", file.getParent() == null ? image.toString() : file.getParent().relativize(image).toString());
		StringBuilder matrix = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				matrix.append(matrix.length() == 0 ? "" : " ").append(transform.getElement(row, column));
			}
		}
		values.setProperty("transform", matrix.toString());
		try (OutputStream out = Files.newOutputStream(file)) {
			values.store(out, null);
		}
		return new ScanProject(file, values);
	}

	public Path getFile() {
		return file;
	}

	public String getName() {
		return values.getProperty("name", "");
	}

	private Path getImageFile() {
		return file.resolveSibling(values.getProperty("image", ""));
	}

	/** Whether the project's image is there. */
	public boolean isReady() {
		return !values.getProperty("image", "").isEmpty() && Files.isRegularFile(getImageFile());
	}

	/** The scan's placement (the identity where the file has none). */
	public c.r getTransform() {
		c.r transform = new c.r();
		transform.setIdentity();
		String[] numbers = values.getProperty("transform", "").trim().split("\\s+");
		if (numbers.length == 16) {
			for (int i = 0; i < 16; i++) {
				transform.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
			}
		}
		return transform;
	}

	/** The project's image, or null where it is not there. */
	public ImageLayer getPreview() {
		return isReady() ? ImageLoader.INSTANCE.load(getImageFile()) : null;
	}
}
