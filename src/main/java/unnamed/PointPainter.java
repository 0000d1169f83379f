package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;

/** Draws the marker of a shape's point on a view. */
public final class PointPainter {

	private PointPainter() {
	}

	/**
	 * Draws the point (in the world) as a marker of the size on the view: filled in the fill colour within the
	 * composite where filled, edged in the edge colour where edged; round, else square.
	 */
	public static void drawPoint(org.jogamp.vecmath.Tuple3f point, int size, Appearance2 view, Graphics2D g,
			Color fill, Color edge, boolean filled, boolean edged, Composite composite, boolean round) {
		Point2D at = view.toScreen(point.x, point.y, point.z);
		RectangularShape marker = round ? new Ellipse2D.Double() : new java.awt.geom.Rectangle2D.Double();
		marker.setFrame(at.getX() - size / 2.0, at.getY() - size / 2.0, size, size);
		if (filled) {
			Composite previous = g.getComposite();
			if (composite != null) {
				g.setComposite(composite);
			}
			g.setColor(fill);
			g.fill(marker);
			g.setComposite(previous);
		}
		if (edged) {
			g.setColor(edge);
			g.draw(marker);
		}
	}
}
