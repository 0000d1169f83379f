package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import Geometry3.Vector32;

import media.ImageLoader;
import org.jogamp.vecmath.Matrix4d;

/**
 * A scan project: a file of the scan's name, description, formats, placement (a 4 x 4 transform)
 * and panorama image, which stands beside it. A UHD scan's image is cut into tiles (TileGenerator):
 * they go to the folder of the scan's name beside the file, the tiling's values into the file.
 */
public class ScanProject {
	/** The type of a scan project's file. */
	public static final FileExtension FILE_TYPE = new FileExtension("scan");

	private final Path file;
	private final Properties values;

	ScanProject(Path file, Properties values) {
		this.file = file;
		this.values = values;
	}

	/** Reads the project of the file. */
	public static ScanProject read(Path file) throws IOException {
		Properties values = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			// Properties.load reads an InputStream as ISO-8859-1.
			values.load(in);
		}
		return new ScanProject(file, values);
	}

	/** Writes a project of the scan into the file, its image (a PNG file) beside it. */
	static ScanProject write(Path file, String name, String description, ScanFormat format, media.ExportFormat exportFormat,
			Matrix4d transform, Path image) throws IOException {
		Properties values = new Properties();
		values.setProperty("name", name);
		values.setProperty("description", description == null ? "" : description);
		values.setProperty("format", format.name());
		values.setProperty("exportFormat", exportFormat.name());
		// The image is stored relative to the project file's folder, which is also where
		// getImageFile resolves it. Without a parent folder, the path is stored as given.
		values.setProperty("image", file.getParent() == null ? image.toString() : file.getParent().relativize(image).toString());
		ScanProject project = new ScanProject(file, values);
		// The placement is set before store, so the new file holds it.
		project.setTransform(transform);
		project.store();
		return project;
	}

	private void store() throws IOException {
		try (OutputStream out = Files.newOutputStream(file)) {
			values.store(out, null);
		}
	}

	/** Sets the placement, a 4 x 4 transform. */
	public void setTransform(org.jogamp.vecmath.Matrix4d transform) {
		StringBuilder matrix = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// The 16 numbers are space-separated, row by row, which is the order getTransform
				// reads them in.
				matrix.append(matrix.length() == 0 ? "" : " ").append(transform.getElement(row, column));
			}
		}
		values.setProperty("transform", matrix.toString());
	}

	/** With false, the project's values are written to its file (the file then holds all changes). */
	public void setModified(boolean modified) {
		// Passing true does nothing. A failed write is logged, not thrown.
		if (!modified) {
			try {
				store();
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	/** The project's values, as its file keeps them. */
	public Properties getProperties() {
		// This is the live object; changes to it are written at the next store.
		return values;
	}

	/** The name of the scan's project, "" for none. */
	public static String getProjectName(ScanProject project) {
		return project == null ? "" : project.getName();
	}

	/** The scan's number in its project. */
	public int getIndex() {
		// The default is 0. A value that is not an integer throws NumberFormatException.
		return Integer.parseInt(values.getProperty("index", "0"));
	}

	public ScanFormat getScanFormat() {
		// The default is PANO. An unknown name throws IllegalArgumentException.
		return ScanFormat.valueOf(values.getProperty("format", ScanFormat.PANO.name()));
	}

	/** The scan's image. */
	public Path getSourcePath() {
		return getImageFile();
	}

	/** The folder of the files made from the scan's image: the scan's name, beside the project file. */
	public Path getOutputPath() {
		return file.resolveSibling(getName());
	}

	/** The scan's position, the translation of its placement. */
	public Vector32 getOrigin() {
		return AngleConverter.getTranslation(getTransform());
	}

	/** The tiling of a UHD scan's image; null for the other formats, whose images are not tiled. */
	public TileSet getTileSet() {
		// A new TileSet is made from the values on each call.
		return getScanFormat() == ScanFormat.UHD ? new TileSet(values) : null;
	}

	public void setFilterType(FilterType filterType) {
		// The setters change only the values in memory; setModified(false) writes them.
		values.setProperty("filterType", filterType.name());
	}

	public void setTiled(boolean tiled) {
		values.setProperty("tiled", String.valueOf(tiled));
	}

	/** The levels the image's values are mapped from: low, step and high. */
	public void setLowValue(int value) {
		values.setProperty("lowValue", String.valueOf(value));
	}

	public void setStep(int value) {
		values.setProperty("step", String.valueOf(value));
	}

	public void setHighValue(int value) {
		values.setProperty("highValue", String.valueOf(value));
	}

	public void setDescription(String description) {
		values.setProperty("description", description == null ? "" : description);
	}

	/** The folder the scan is published to. */
	public void setOutputDir(ClassRef<?> outputDir) {
		values.setProperty("outputDir", String.valueOf(outputDir.get()));
	}

	public void setDate(Date date) {
		// The date is stored as epoch milliseconds.
		values.setProperty("date", String.valueOf(date.getTime()));
	}

	/** The base name of the scan's image file. */
	public void setBaseName(String baseName) {
		values.setProperty("baseName", baseName);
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
		// The project is ready when the image value is set and names an existing regular file.
		return !values.getProperty("image", "").isEmpty() && Files.isRegularFile(getImageFile());
	}

	/** The scan's placement (the identity where the file has none). */
	public Matrix4d getTransform() {
		Matrix4d transform = new Matrix4d();
		transform.setIdentity();
		String[] numbers = values.getProperty("transform", "").trim().split("\\s+");
		// Any count other than 16 numbers leaves the identity. A non-number among 16 throws
		// NumberFormatException.
		if (numbers.length == 16) {
			for (int i = 0; i < 16; i++) {
				// Row i / 4, column i % 4. For example, i = 7 is row 1, column 3.
				transform.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
			}
		}
		return transform;
	}

	/** The project's image, or null where it is not there. */
	public ImageLayer getPreview() {
		// The image is loaded again on each call.
		return isReady() ? ImageLoader.INSTANCE.load(getImageFile()) : null;
	}
}
