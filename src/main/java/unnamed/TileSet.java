package unnamed;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;

/**
 * The tiling of a scan's image, kept in the scan project's values: the sizes of the source and of
 * the tiled image, the number of tiles along the width, the border, contrast, offset and label;
 * and the names of the tile and preview files.
 */
public class TileSet {
	private final Properties values;

	public TileSet(Properties values) {
		this.values = values;
	}

	/** The preview image's name (without extension): the image's, with the mode where asked. */
	public static String previewName(ViewMode4 mode, String name, boolean withMode) {
		// Locale.ROOT keeps the lower-casing the same under any default locale. For "scan" with
		// the mode, the name is "scan_" and then the mode's name in lower case.
		return withMode ? name + "_" + mode.name().toLowerCase(Locale.ROOT) : name;
	}

	/** The file of the tile of the row and column (a JPEG file) in the folder. */
	public static Path tilePath(int row, int column, Path folder, String userSuffix, String projectSuffix,
			String imageName, ViewMode4 mode) {
		// Null suffixes count as empty. Image "img", suffixes null and "_p", row 2, column 3:
		// "img_p_", the mode in lower case, "_2_3", then the JPEG extension.
		return folder.resolve(imageName + Objects.toString(userSuffix, "") + Objects.toString(projectSuffix, "") + "_"
				+ mode.name().toLowerCase(Locale.ROOT) + "_" + row + "_" + column + ImageFormat.JPG.getExtension());
	}

	private void set(String key, Object value) {
		// Every key gets the "tiles." prefix; a null value is stored as the text "null".
		values.setProperty("tiles." + key, String.valueOf(value));
	}

	public void setSourceSize(Dimension size) {
		set("sourceSize", size.width + "x" + size.height);
	}

	/** The size of the image the tiles are cut from. */
	public void setScaledSize(Dimension size) {
		set("scaledSize", size == null ? "" : size.width + "x" + size.height);
	}

	/** The number of tiles along the width. */
	public void setSegmentCount(int count) {
		set("segmentCount", count);
	}

	public void setBorderWidth(int width) {
		set("borderWidth", width);
	}

	public void setContrast(double contrast) {
		set("contrast", contrast);
	}

	public void setOffset(int offset) {
		set("offset", offset);
	}

	public void setLabel(String label) {
		set("label", label);
	}
}
