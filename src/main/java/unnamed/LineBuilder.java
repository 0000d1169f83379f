package unnamed;

import geometry.Point3;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

/** Adds lines to a Java3D group, with the appearance the view gives the line's id, colour and selection state. */
public class LineBuilder {

	/**
	 * Adds the segment from (x1, y1, z1) to (x2, y2, z2). The line is named by its highlighter id: with
	 * {@code highlighted} or {@code selected}, lines whose id starts with the highlight prefix are drawn so.
	 * {@code dashed} draws it dashed, a {@code width} above 0 sets its width, a {@code guide} line is not pickable.
	 */
	public static Shape3D drawLine(Group g, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String highlighter, boolean dashed, float width, boolean guide, Appearance2 view,
			boolean highlighted, boolean selected, String highlightPrefix) {
		LineArray line = new LineArray(2, LineArray.COORDINATES);
		line.setCoordinate(0, new double[] { x1, y1, z1 });
		line.setCoordinate(1, new double[] { x2, y2, z2 });
		return add(g, line, color, highlighter, dashed, width, guide, view, highlighted, selected, highlightPrefix);
	}

	/** Adds the polyline through the points, closed back to the first with {@code closed}; the rest as drawLine. */
	public static Shape3D drawPolyline(Group g, List<Point3> points, Color color, String highlighter, boolean dashed,
			boolean closed, Appearance2 view, boolean highlighted, boolean selected, String highlightPrefix) {
		// A closed line repeats its first point at the end, so three points give a strip of four
		// vertices; an empty list stays at 0 and gets null.
		int count = points.size() + (closed && !points.isEmpty() ? 1 : 0);
		if (count < 2) {
			return null;
		}
		LineStripArray strip = new LineStripArray(count, LineStripArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++) {
			// The modulo wraps the extra last index of a closed strip back to point 0.
			strip.setCoordinate(i, points.get(i % points.size()));
		}
		// Polylines always take the default width and are never pickable.
		return add(g, strip, color, highlighter, dashed, 0f, true, view, highlighted, selected, highlightPrefix);
	}

	private static Shape3D add(Group g, org.jogamp.java3d.Geometry geometry, Color color, String highlighter,
			boolean dashed, float width, boolean guide, Appearance2 view, boolean highlighted, boolean selected,
			String highlightPrefix) {
		// Only ids carrying the prefix can be highlighted; a null prefix or id never marks a line.
		boolean marked = highlightPrefix != null && highlighter != null && highlighter.startsWith(highlightPrefix);
		// Selection wins over hover when both are set.
		Selection2 state = marked && selected ? Selection2.SELECTED
				: marked && highlighted ? Selection2.HOVERED : Selection2.UNSELECTED;
		Appearance appearance = Appearance2.createAppearance(state, highlighter, "", null, color, view, false);
		if (dashed || width > 0f) {
			// Dash and width go onto a deep copy, so they stay on this line and never change the
			// appearance createAppearance returned.
			appearance = (Appearance) appearance.cloneNodeComponent(true);
			LineAttributes attributes = appearance.getLineAttributes() != null
					? appearance.getLineAttributes() : new LineAttributes();
			if (dashed) {
				attributes.setLinePattern(LineAttributes.PATTERN_DASH);
			}
			if (width > 0f) {
				attributes.setLineWidth(width);
			}
			appearance.setLineAttributes(attributes);
		}
		Shape3D shape = new Shape3D(geometry, appearance);
		shape.setPickable(!guide);
		g.addChild(shape);
		return shape;
	}
}
