package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A shape the user draws on the image editor's canvas by dragging from one point to another
 * (image pixels). It takes the editor's colours and line width when it is started: the outline
 * in the primary colour, the inside, where its tool has one, in the secondary colour.
 */
public abstract class DrawnShape extends Overlay {

	protected final ImageEditorDialog editor;
	protected Point2D start;
	protected Point2D end;
	protected Color primary;
	protected Color secondary;
	protected int lineWidth;
	protected boolean finished;

	protected DrawnShape(ImageEditorDialog editor) {
		this.editor = editor;
	}

	/** The pointer is pressed at the point: the shape starts there in the editor's style. */
	public void press(Point2D point) {
		start = point;
		end = point;
		// Colours and width are taken at the press, so changing them in the editor mid-drag leaves
		// this shape as it is.
		primary = editor.getPrimaryColor();
		secondary = editor.getSecondaryColor();
		lineWidth = editor.getLineWidth();
	}

	public void drag(Point2D point) {
		// A drag before any press, or after a release without extent, is ignored.
		if (start != null) {
			end = point;
		}
	}

	/** The pointer is let go: the shape is done; without extent it is dropped (not started). */
	public void release(Point2D point) {
		if (start != null) {
			end = point;
			// A release at the press point makes no shape: start is cleared, so nothing is drawn.
			finished = !start.equals(end);
			if (!finished) {
				start = null;
			}
		}
	}

	/** Whether the shape is not being drawn now: it is done, or not started yet. */
	@Override
	public boolean isFinished() {
		// Also true before the first press, so a shape not started does not count as being drawn.
		return finished || start == null;
	}

	public boolean isStarted() {
		return start != null;
	}

	@Override
	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	/** The outline of the shape from the start to the end point. */
	protected abstract Shape outline(Point2D from, Point2D to);

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean preview) {
		if (start == null) {
			return;
		}
		// Draws on a copy of the graphics so the transform, hints, colour and stroke do not reach
		// the caller's.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape shape = outline(start, end);
		// The inside is filled first so the outline stays visible on top of it.
		if (getToolType().hasSecondaryColor()) {
			g2.setColor(secondary);
			g2.fill(shape);
		}
		g2.setColor(primary);
		g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.draw(shape);
		g2.dispose();
	}
}
