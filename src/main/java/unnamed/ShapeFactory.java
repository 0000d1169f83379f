package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

/** Makes the shapes of the views' marks. */
public class ShapeFactory {

	private static final int SEGMENTS = 36;

	/**
	 * The outline of the mark of that name. The one mark the views draw is the camera's ring: a unit circle in the
	 * x-y plane.
	 */
	public static Geometry load(String name) {
		LineStripArray ring = new LineStripArray(SEGMENTS + 1, LineStripArray.COORDINATES, new int[] { SEGMENTS + 1 });
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = 2 * Math.PI * i / SEGMENTS;
			ring.setCoordinate(i, new Point3d(Math.cos(angle), Math.sin(angle), 0));
		}
		return ring;
	}

	public static Shape3D createShape(Geometry geometry, Appearance appearance) {
		return new Shape3D(geometry, appearance);
	}
}
