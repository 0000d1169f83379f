package unnamed;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import Geometry3.Matrix4;
import model.SourceType;

/**
 * Writes the description of an image's tiles as a scan project file: the scan (index, name,
 * formats, placement, levels, description, folders, date) and its tiling.
 */
public final class TileExporter {
	private TileExporter() {
	}

	/** Writes the file; false where it can't be written. The last argument and the one after the date are not kept. */
	public static boolean export(int index, FilterType filterType, Path file, String name, Matrix4 transform,
			Dimension sourceSize, Dimension scaledSize, int segmentCount, int borderWidth, double contrast, int offset,
			boolean tiled, String object, String label, int lowValue, int step, int highValue, String description,
			String outputDir, int version, String projectName, Date date, Object dateSource, ScanFormat format,
			String baseName, SourceType sourceType, Object owner) {
		// Starts from an empty set of values.
		ScanProject project = new ScanProject(file, new Properties());
		Properties values = project.getProperties();
		values.setProperty("index", String.valueOf(index));
		// Properties takes no null values, so name, object and projectName must not be null.
		values.setProperty("name", name);
		// The enum's name is written, so format and sourceType must not be null.
		values.setProperty("format", format.name());
		values.setProperty("object", object);
		values.setProperty("version", String.valueOf(version));
		values.setProperty("projectName", projectName);
		values.setProperty("sourceType", sourceType.name());
		project.setFilterType(filterType);
		project.setTransform(transform);
		project.setTiled(tiled);
		project.setLowValue(lowValue);
		project.setStep(step);
		project.setHighValue(highValue);
		project.setDescription(description);
		project.setOutputDir(new ClassRef<>(outputDir, Path.class));
		project.setDate(date);
		project.setBaseName(baseName);
		// The tiling writes its "tiles."-prefixed keys into the same values as the project.
		TileSet tiles = new TileSet(values);
		tiles.setSourceSize(sourceSize);
		tiles.setScaledSize(scaledSize);
		tiles.setSegmentCount(segmentCount);
		tiles.setBorderWidth(borderWidth);
		tiles.setContrast(contrast);
		tiles.setOffset(offset);
		tiles.setLabel(label);
		project.setModified(false);
		// The result reports whether a regular file is at the path.
		return java.nio.file.Files.isRegularFile(file);
	}
}
