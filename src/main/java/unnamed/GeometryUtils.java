package unnamed;

import java.awt.Color;

import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

/** Helpers of the shapes' geometry: their property text, and their edges as Java3D lines. */
public final class GeometryUtils {
	private GeometryUtils() {
	}

	/** The "key=value" lines of a property text as a map (null for none). */
	public static PropertyMap parseProperties(String text) {
		// Null text gives a null map, not an empty one.
		if (text == null) {
			return null;
		}
		PropertyMap map = new PropertyMap();
		map.load(text);
		return map;
	}

	/**
	 * A line from one point to another in the colour (in the selection style, for a highlighted or selected shape,
	 * the view's appearance of that style), pickable or not; the width and the last flag are not used.
	 */
	public static Shape3D createLine(double x0, double y0, double z0, double x1, double y1, double z1, Color color,
			String selectStyle, boolean pickable, float width, boolean unused, Appearance2 view, boolean highlighted,
			boolean selected, String styleKey) {
		// The geometry holds coordinates only, so the colour reaches the line through the
		// appearance.
		LineArray line = new LineArray(2, LineArray.COORDINATES);
		line.setCoordinate(0, new Point3d(x0, y0, z0));
		line.setCoordinate(1, new Point3d(x1, y1, z1));
		Shape3D shape = new Shape3D(line,
				Appearance2.create(selectStyle, highlighted, selected, -1f, styleKey, null, color, view, true));
		// Pickability is set on the shape, after it is built.
		shape.setPickable(pickable);
		return shape;
	}
}
