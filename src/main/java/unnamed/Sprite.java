package unnamed;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import Geometry3.Vector32;
import geometry.Matrix3;

/**
 * One scan of a project: its records, its pose (rotation and position) and its grid of rows and
 * columns, with the names of the fields of a coloured, gridded point (ASTM E57 names).
 */
public class Sprite extends Page2 {
	public final String name;
	public final String suffix;
	public final Vector32 position = new Vector32();
	public Matrix3 rotation = new Matrix3();
	private int width;
	private int height;

	/**
	 * These must match the scan records' field names exactly.
	 */
	public final String xChannel = "cartesianX";
	public final String yChannel = "cartesianY";
	public final String zChannel = "cartesianZ";
	public final String wChannel = "intensity";
	public final String redChannel = "colorRed";
	public final String greenChannel = "colorGreen";
	public final String blueChannel = "colorBlue";
	public final String rowChannel = "rowIndex";
	public final String columnChannel = "columnIndex";

	Sprite(SceneLoader loader, Element points, Element scan, String name, String suffix) throws IOException {
		super(loader, points);
		this.name = name;
		this.suffix = suffix;
		// Identity by default, so a scan without a pose stays where it is.
		rotation.setIdentity();
		Element pose = child(scan, "pose");
		if (pose != null) {
			Element quaternion = child(pose, "rotation");
			if (quaternion != null) {
				// The quaternion is taken in w, x, y, z order; a missing component reads 0.
				rotation = SceneLoader.rotationMatrix(value(quaternion, "w"), value(quaternion, "x"), value(quaternion, "y"),
						value(quaternion, "z"));
			}
			Element translation = child(pose, "translation");
			if (translation != null) {
				// A missing coordinate reads 0.
				position.set(value(translation, "x"), value(translation, "y"), value(translation, "z"));
			}
		}
		Element bounds = child(scan, "indexBounds");
		if (bounds != null) {
			// The maxima are zero-based, so the count is maximum + 1: a rowMaximum of 479 gives
			// 480 rows. Without indexBounds, width and height stay 0.
			height = (int) value(bounds, "rowMaximum") + 1;
			width = (int) value(bounds, "columnMaximum") + 1;
		}
	}

	private static Element child(Element parent, String name) {
		// Only direct children are searched, and the first of that name is returned.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element element && element.getNodeName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	private static float value(Element parent, String name) {
		Element element = child(parent, name);
		// A missing element reads 0; its text is trimmed before parsing.
		return element == null ? 0 : SceneLoader.parseFloatValue(element.getTextContent().trim(), name, true);
	}

	/** The number of columns of the scan's grid. */
	public int getWidth() {
		return width;
	}

	/** The number of rows of the scan's grid. */
	public int getHeight() {
		return height;
	}

	/** Whether the records hold the position, intensity, colour and grid place of each point. */
	public boolean isExportable() {
		// All nine fields are needed, and the grid must have at least one row and one column.
		return hasChannel(xChannel) && hasChannel(yChannel) && hasChannel(zChannel) && hasChannel(wChannel)
				&& hasChannel(redChannel) && hasChannel(greenChannel) && hasChannel(blueChannel)
				&& hasChannel(rowChannel) && hasChannel(columnChannel) && width > 0 && height > 0;
	}
}
