package unnamed;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/** An arrow the user drags from its tail to its head. */
public class ArrowShape extends DrawnShape {

	/** The angle of each side of the head to the shaft. */
	private static final double HEAD_ANGLE = Math.toRadians(25);

	public ArrowShape(ImageEditorDialog editor) {
		super(editor);
	}

	@Override
	protected Shape outline(Point2D from, Point2D to) {
		Path2D.Double path = new Path2D.Double();
		path.moveTo(from.getX(), from.getY());
		path.lineTo(to.getX(), to.getY());
		// The angle points from head back toward tail, so the head's sides lie along the shaft.
		double angle = Math.atan2(from.getY() - to.getY(), from.getX() - to.getX());
		// The head grows with the line width; width 2 gives 4*2+8 = 16.
		double head = 4 * lineWidth + 8;
		// Two strokes at plus and minus 25 degrees from the shaft, each starting at the head.
		for (double side : new double[] { -HEAD_ANGLE, HEAD_ANGLE }) {
			path.moveTo(to.getX(), to.getY());
			path.lineTo(to.getX() + head * Math.cos(angle + side), to.getY() + head * Math.sin(angle + side));
		}
		return path;
	}

	@Override
	public ToolType getToolType() {
		return ToolType.ARROWS;
	}
}
