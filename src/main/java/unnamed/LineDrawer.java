package unnamed;

import geometry.DoublePoint;
import geometry.Point2;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Draws the bars and labels of the timeline views. */
public final class LineDrawer {

	private LineDrawer() {
	}

	/**
	 * Draws a bar of the given size at a point (when {@code visible}) and tells whether the pointer is on it. The
	 * pointer is given in {@code pointer} (its x and y; none when null); the bar is filled, and with
	 * {@link FillStyle#FILLED_AND_HEDGE} edged, in the given colours, strokes and composites (the current ones
	 * where null).
	 */
	public static boolean draw(boolean visible, Point2 pointer, Graphics2D g, DoublePoint at, int width, int height,
			FillStyle style, Color fill, Color edge, Stroke fillStroke, Stroke edgeStroke, Composite fillComposite,
			Composite edgeComposite) {
		// The bar is built even when hidden, so the hit test below still works for a bar that is
		// not drawn.
		Rectangle2D bar = new Rectangle2D.Double(at.x, at.y, width, height);
		if (visible) {
			// Composite and stroke are restored at the end; the colour is left as the last one
			// set.
			Composite composite = g.getComposite();
			Stroke stroke = g.getStroke();
			if (fillComposite != null) {
				g.setComposite(fillComposite);
			}
			if (fillStroke != null) {
				g.setStroke(fillStroke);
			}
			g.setColor(fill);
			g.fill(bar);
			if (style == FillStyle.FILLED_AND_HEDGE) {
				// Without an edge composite the edge falls back to the composite in force before
				// the call, not to the fill composite.
				g.setComposite(edgeComposite != null ? edgeComposite : composite);
				if (edgeStroke != null) {
					g.setStroke(edgeStroke);
				}
				g.setColor(edge);
				g.draw(bar);
			}
			g.setComposite(composite);
			g.setStroke(stroke);
		}
		// Rectangle2D.contains takes the left and top edges but not the right and bottom ones, and
		// a bar of zero width or height holds no point.
		return pointer != null && bar.contains(pointer.x, pointer.y);
	}

	/**
	 * Draws the points of a shape on a view as square markers of a size: filled in the fill colour (within the
	 * composite) where filled, edged in the edge colour where edged.
	 */
	public static void draw(java.util.List<? extends org.jogamp.vecmath.Tuple3f> points, int size, Appearance2 view,
			Graphics2D g, Color fill, Color edge, boolean filled, boolean edged, Composite composite) {
		Composite previous = g.getComposite();
		for (org.jogamp.vecmath.Tuple3f p : points) {
			Point2D at = view.toScreen(p.x, p.y, p.z);
			// Markers are centred on the screen point: size 6 at (100, 50) spans 97..103 by
			// 47..53.
			Rectangle2D marker = new Rectangle2D.Double(at.getX() - size / 2.0, at.getY() - size / 2.0, size, size);
			if (filled) {
				if (composite != null) {
					g.setComposite(composite);
				}
				g.setColor(fill);
				g.fill(marker);
				// Restored per marker, so the edge is drawn in the previous composite, not the
				// given one.
				g.setComposite(previous);
			}
			if (edged) {
				g.setColor(edge);
				g.draw(marker);
			}
		}
	}

	/** Draws one point of a shape as {@link #draw(java.util.List, int, Appearance2, Graphics2D, Color, Color, boolean, boolean, Composite)} does. */
	public static void drawPoint(org.jogamp.vecmath.Tuple3d point, int size, Appearance2 view, Graphics2D g,
			Color fill, Color edge, boolean filled, boolean edged, Composite composite) {
		// Point3f narrows the coordinates to float.
		draw(java.util.List.of(new org.jogamp.vecmath.Point3f(point)), size, view, g, fill, edge, filled, edged,
				composite);
	}

	/** Draws the line between two model points on a view, of the width (in pixels) in the colour. */
	public static void drawLine(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d to, double width,
			Color color, Appearance2 view, Graphics2D g) {
		Point2D a = view.toScreen(from.x, from.y, from.z);
		Point2D b = view.toScreen(to.x, to.y, to.z);
		Stroke stroke = g.getStroke();
		g.setStroke(new java.awt.BasicStroke((float) width));
		g.setColor(color);
		g.draw(new java.awt.geom.Line2D.Double(a, b));
		g.setStroke(stroke);
	}

	/**
	 * Marks a model point on a view with a ring, its line of the width (in pixels) in the colour; with an axis, the
	 * line from the point along it too.
	 */
	public static void drawMarker(org.jogamp.vecmath.Tuple3d point, org.jogamp.vecmath.Tuple3d axis, double width,
			Color color, Appearance2 view, Graphics2D g) {
		Point2D at = view.toScreen(point.x, point.y, point.z);
		Stroke stroke = g.getStroke();
		g.setStroke(new java.awt.BasicStroke((float) width));
		g.setColor(color);
		// A fixed ring of radius 8 pixels, whatever the line width.
		g.draw(new java.awt.geom.Ellipse2D.Double(at.getX() - 8.0, at.getY() - 8.0, 16.0, 16.0));
		g.setStroke(stroke);
		if (axis != null) {
			// The axis is not normalised, so the drawn line is as long as the axis vector in model
			// units.
			drawLine(point, new org.jogamp.vecmath.Point3d(point.x + axis.x, point.y + axis.y, point.z + axis.z), width,
					color, view, g);
		}
	}

	/**
	 * Draws the points as a 3D polyline (closed: back to the first) into the group, in the colour (brighter where
	 * selected or highlighted), dashed where asked, of the width (1 where 0).
	 */
	public static void drawPolyline(org.jogamp.java3d.Group group, java.util.List<? extends org.jogamp.vecmath.Tuple3f> points,
			Color color, String styleKey, boolean closed, boolean dashed, float width, boolean pickable,
			Appearance2 view, boolean selected, boolean highlighted, String key) {
		if (points == null || points.size() < 2) {
			return;
		}
		// Closed, 4 points give 4 segments, open 3; LineArray needs two vertices per segment.
		int n = closed ? points.size() : points.size() - 1;
		org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(2 * n, org.jogamp.java3d.LineArray.COORDINATES);
		for (int i = 0; i < n; i++) {
			lines.setCoordinate(2 * i, new org.jogamp.vecmath.Point3f(points.get(i)));
			// The modulo joins the last point back to the first on a closed line.
			lines.setCoordinate(2 * i + 1, new org.jogamp.vecmath.Point3f(points.get((i + 1) % points.size())));
		}
		Color c = selected || highlighted ? color.brighter() : color;
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c.getRed() / 255f,
				c.getGreen() / 255f, c.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		// Any width of 0 or below draws at 1.
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0f ? width : 1.0f,
				dashed ? org.jogamp.java3d.LineAttributes.PATTERN_DASH : org.jogamp.java3d.LineAttributes.PATTERN_SOLID,
				false));
		org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D(lines, appearance);
		shape.setPickable(pickable);
		group.addChild(shape);
	}

	/** As above, in a Java3D colour. */
	public static void drawPolyline(org.jogamp.java3d.Group group, java.util.List<? extends org.jogamp.vecmath.Tuple3f> points,
			org.jogamp.vecmath.Color3f color, String styleKey, boolean closed, boolean dashed, float width,
			boolean pickable, Appearance2 view, boolean selected, boolean highlighted, String key) {
		// Color(float, float, float) throws unless every component is within 0..1.
		drawPolyline(group, points, new Color(color.x, color.y, color.z), styleKey, closed, dashed, width, pickable, view, selected, highlighted, key);
	}

	/**
	 * Draws a text at a point through a transform, in the text colour, with an outline of the given width in the
	 * outline colour when {@code outlined}; the alpha is the text's opacity.
	 */
	public static void drawText(Graphics2D g, String text, DoublePoint at, Font font, boolean outlined, Color color,
			Color outline, float outlineWidth, float alpha, AffineTransform transform) {
		// TextLayout throws on an empty string, so empty text returns first.
		if (text.isEmpty()) {
			return;
		}
		// Only the anchor goes through the transform; the glyphs keep their size and orientation.
		Point2D place = transform.transform(new Point2D.Double(at.x, at.y), null);
		TextLayout layout = new TextLayout(text, font, g.getFontRenderContext());
		Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(place.getX(), place.getY()));
		Composite composite = g.getComposite();
		// AlphaComposite.getInstance throws unless alpha is within 0..1.
		g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));
		// The outline goes first so the fill covers its inner half, leaving the outline outside
		// the glyphs.
		if (outlined) {
			Stroke stroke = g.getStroke();
			g.setStroke(new java.awt.BasicStroke(outlineWidth));
			g.setColor(outline);
			g.draw(shape);
			g.setStroke(stroke);
		}
		g.setColor(color);
		g.fill(shape);
		g.setComposite(composite);
	}

	/**
	 * Draws a vertex of a shape on a view as {@link #drawPoint} does, its outline in the edge colour; a large
	 * marker (the selected vertex) is ringed as {@link #drawMarker} does.
	 */
	public static void drawVertex(org.jogamp.vecmath.Tuple3d point, int size, Appearance2 view, Graphics2D g,
			Color edge, Color fill, boolean filled, boolean edged, MarkerShape shape) {
		// drawPoint takes fill before edge, the reverse of this method's parameters.
		drawPoint(point, size, view, g, fill, edge, filled, edged, null);
		if (shape == MarkerShape.LARGE) {
			drawMarker(point, null, 1.0, edge, view, g);
		}
	}
}
