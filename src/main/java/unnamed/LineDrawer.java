package unnamed;

import geometry.DoublePoint;
import geometry.Point2;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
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
		Rectangle2D bar = new Rectangle2D.Double(at.x, at.y, width, height);
		if (visible) {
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
		return pointer != null && bar.contains(pointer.x, pointer.y);
	}

	/** The width of a text in a font. */
	/**
	 * Draws the points of a shape on a view as square markers of a size: filled in the fill colour (within the
	 * composite) where filled, edged in the edge colour where edged.
	 */
	public static void draw(java.util.List<? extends org.jogamp.vecmath.Tuple3f> points, int size, Appearance2 view,
			Graphics2D g, Color fill, Color edge, boolean filled, boolean edged, Composite composite) {
		for (org.jogamp.vecmath.Tuple3f p : points) {
			PointPainter.drawPoint(p, size, view, g, fill, edge, filled, edged, composite, false);
		}
	}

	/**
	 * Draws a polyline through the points into the group (closed back to the first where closed) in the colour and
	 * the line width (1 where 0; twice as wide where wide, or where the shape is selected or highlighted), dashed
	 * where asked, its node named by the key.
	 */
	public static void drawPolyline(org.jogamp.java3d.BranchGroup group,
			java.util.List<? extends org.jogamp.vecmath.Tuple3f> points, org.jogamp.vecmath.Color3f color, String name,
			boolean closed, boolean dashed, float width, boolean wide, Appearance2 view, boolean selected,
			boolean highlighted, String key) {
		if (points == null || points.size() < 2) {
			return;
		}
		int n = closed ? points.size() + 1 : points.size();
		org.jogamp.java3d.LineStripArray strip = new org.jogamp.java3d.LineStripArray(n,
				org.jogamp.java3d.LineStripArray.COORDINATES, new int[] { n });
		for (int i = 0; i < n; i++) {
			strip.setCoordinate(i, new org.jogamp.vecmath.Point3f(points.get(i % points.size())));
		}
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		if (color != null) {
			appearance.setColoringAttributes(
					new org.jogamp.java3d.ColoringAttributes(color, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		}
		float lineWidth = width > 0.0f ? width : 1.0f;
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(wide || selected || highlighted ? 2 * lineWidth
				: lineWidth, dashed ? org.jogamp.java3d.LineAttributes.PATTERN_DASH
						: org.jogamp.java3d.LineAttributes.PATTERN_SOLID, false));
		org.jogamp.java3d.Shape3D line = new org.jogamp.java3d.Shape3D(strip, appearance);
		line.setName(key);
		group.addChild(line);
	}

	/** As above, in an AWT colour. */
	public static void drawPolyline(org.jogamp.java3d.BranchGroup group,
			java.util.List<? extends org.jogamp.vecmath.Tuple3f> points, Color color, String name, boolean closed,
			boolean dashed, float width, boolean wide, Appearance2 view, boolean selected, boolean highlighted,
			String key) {
		drawPolyline(group, points, color == null ? null : new org.jogamp.vecmath.Color3f(color.getRGBColorComponents(null)), name, closed, dashed,
				width, wide, view, selected, highlighted, key);
	}

	public static float measure(Graphics2D g, String text, Font font) {
		if (text.isEmpty()) {
			return 0f;
		}
		FontRenderContext context = g.getFontRenderContext();
		return (float) new TextLayout(text, font, context).getBounds().getWidth();
	}

	/**
	 * Draws a text at a point through a transform, in the text colour, with an outline of the given width in the
	 * outline colour when {@code outlined}; the alpha is the text's opacity.
	 */
	public static void drawText(Graphics2D g, String text, DoublePoint at, Font font, boolean outlined, Color color,
			Color outline, float outlineWidth, float alpha, AffineTransform transform) {
		if (text.isEmpty()) {
			return;
		}
		Point2D place = transform.transform(new Point2D.Double(at.x, at.y), null);
		TextLayout layout = new TextLayout(text, font, g.getFontRenderContext());
		Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(place.getX(), place.getY()));
		Composite composite = g.getComposite();
		g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));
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
}
