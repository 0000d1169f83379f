package unnamed;

import geometry.Point2;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

/** Picking on a view: how far a pixel is from what the view shows. */
public final class Picking {

	private Picking() {
	}

	/**
	 * The distance in pixels from pixel (x, y) to a box as the view shows it (its transform takes world
	 * coordinates to pixels), 0 inside; infinite where the box is missing or farther than {@code tolerance}.
	 */
	public static double distance(int x, int y, Bounds box, Appearance2 view, double tolerance) {
		if (!Bounds.isValid(box)) {
			return Double.POSITIVE_INFINITY;
		}
		Transform3D toPixels = view.getTransform();
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		Point2 min = box.getMin();
		Point2 max = box.getMax();
		// Bits 0, 1 and 2 of the corner number choose max over min for x, y and z: corner 5 is
		// (max.x, min.y, max.z).
		for (int corner = 0; corner < 8; corner++) {
			Point3d p = new Point3d((corner & 1) == 0 ? min.x : max.x, (corner & 2) == 0 ? min.y : max.y,
					(corner & 4) == 0 ? min.z : max.z);
			toPixels.transform(p);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		// Zero on an axis where the pixel lies inside the box's extent: a box spanning 10..20 with
		// x = 25 gives dx = 5.
		double dx = Math.max(0.0, Math.max(minX - x, x - maxX));
		double dy = Math.max(0.0, Math.max(minY - y, y - maxY));
		double distance = Math.hypot(dx, dy);
		return distance > tolerance ? Double.POSITIVE_INFINITY : distance;
	}
}
