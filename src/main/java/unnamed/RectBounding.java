package unnamed;

import geometry.Point3;

import java.util.List;

/** A rectangle's outline from three of its corners in order (the fourth closes the parallelogram). */
public class RectBounding extends PolygonBounding {

	public RectBounding(Point3 a, Point3 b, Point3 c) {
		// The fourth corner is a + c − b: a(0,0), b(1,0), c(1,1) give (0,1).
		super(List.of(a, b, c, new Point3(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), false);
	}
}
