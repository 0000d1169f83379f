package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/** An ellipse the user drags across its bounding box, from one corner to the opposite one. */
public class CircleShape extends DrawnShape {

	public CircleShape(ImageEditorDialog editor) {
		super(editor);
	}

	@Override
	protected Shape outline(Point2D from, Point2D to) {
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		// The two drag points are opposite corners of the frame, in either order, and the ellipse
		// fills that frame.
		ellipse.setFrameFromDiagonal(from, to);
		return ellipse;
	}

	@Override
	public ToolType getToolType() {
		return ToolType.CIRCLES;
	}
}
