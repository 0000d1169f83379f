package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A rectangle the user drags from one corner to the opposite one. */
public class RectangleShape extends DrawnShape {

	public RectangleShape(ImageEditorDialog editor) {
		super(editor);
	}

	@Override
	protected Shape outline(Point2D from, Point2D to) {
		Rectangle2D.Double frame = new Rectangle2D.Double();
		// The corners are put in order, so dragging up or left still gives a positive width and
		// height.
		frame.setFrameFromDiagonal(from, to);
		return frame;
	}

	@Override
	public ToolType getToolType() {
		return ToolType.RECTANGLES;
	}
}
