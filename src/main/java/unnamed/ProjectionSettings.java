package unnamed;

import Geometry3.Vector3;
import geometry.DoublePoint;
import geometry.Point2;
import geometry.Point3;

import java.awt.image.BufferedImage;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Maps a shape onto an image of its plane: the image is a straight view of the x-y plane of a frame, centred on the
 * frame's origin, a pixel covering the given size (x to the right, y up).
 */
public final class ProjectionSettings {

	private ProjectionSettings() {
	}

	/**
	 * Finds the plate in the image and moves the shape onto it. The plate is what is brighter than the mean of the
	 * search window: the half sizes {@code outer} about the image frame's origin, less the half sizes {@code inner}
	 * where given (a ring, the plate's frame), each widened by the tolerance. The shape's frame and points move in
	 * the image's plane by the offset of the bright pixels' centre, if that offset is within the tolerance. False
	 * where the window holds no plate, or the offset is too large.
	 */
	public static boolean mapImage(BufferedImage image, double pixelSize, MatrixHelper imageFrame, double tolerance,
			MatrixHelper frame, List<Point3> points, double sizeX, double sizeY, DoublePoint outer, DoublePoint inner) {
		int w = image.getWidth();
		int h = image.getHeight();
		double sum = 0.0;
		int count = 0;
		double[] luminance = new double[w * h];
		boolean[] inside = new boolean[w * h];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// Pixel centres are measured from the image centre in world units. Taking absolute
				// values makes the window symmetric. Rows grow downwards while y grows up.
				double x = Math.abs((i + 0.5 - 0.5 * w) * pixelSize);
				double y = Math.abs((0.5 * h - j - 0.5) * pixelSize);
				boolean in = x <= outer.x + tolerance && y <= outer.y + tolerance
						&& (inner == null || x > inner.x - tolerance || y > inner.y - tolerance);
				if (in) {
					int rgb = image.getRGB(i, j);
					// The luminance weighs green most and blue least, and ignores alpha.
					double l = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
					luminance[j * w + i] = l;
					inside[j * w + i] = true;
					sum += l;
					count++;
				}
			}
		}
		// If no pixel falls in the window there is no plate.
		if (count == 0) {
			return false;
		}
		double mean = sum / count;
		double cx = 0.0;
		double cy = 0.0;
		int plate = 0;
		for (int k = 0; k < w * h; k++) {
			// A pixel must be strictly brighter than the mean, so a window of one flat colour has
			// no plate.
			if (inside[k] && luminance[k] > mean) {
				cx += (k % w + 0.5 - 0.5 * w) * pixelSize;
				// k / w is integer division and gives the row.
				cy += (0.5 * h - k / w - 0.5) * pixelSize;
				plate++;
			}
		}
		if (plate == 0) {
			return false;
		}
		// This is the mean offset of the bright pixels, as a world direction. Bright pixels at x
		// offsets of 1, 2 and 3 give 2.
		Vector3 step = imageFrame.toWorldDirection(cx / plate, cy / plate, 0.0);
		// If the plate is found further off than the tolerance, the frame and points stay where
		// they were.
		if (step.length() > tolerance) {
			return false;
		}
		Point3d origin = new Point3d(frame.getOrigin());
		origin.add(step);
		frame.setOrigin(origin);
		for (Point3 p : points) {
			// The points are floats, so the step is added in double and then rounded.
			p.set((float) (p.x + step.x), (float) (p.y + step.y), (float) (p.z + step.z));
		}
		return true;
	}

	/**
	 * Turns measured points with a frame: the points keep their shape about their centre, which goes to the origin,
	 * turned as the frame's x axis turned from {@code fromAxis} to {@code toAxis}; the turn keeps the measured
	 * edges (first and second).
	 */
	public static void projectPoints(Vector3 toAxis, Point2 origin, Vector3 fromAxis, List<Point3> points,
			double firstEdge, double secondEdge) {
		Point3d centre = new Point3d();
		for (Point3 p : points) {
			centre.add(new Point3d(p));
		}
		centre.scale(1.0 / points.size());
		Matrix3d turn = new Matrix3d();
		turn.setIdentity();
		Vector3d axis = new Vector3d();
		axis.cross(fromAxis, toAxis);
		// Parallel axes have no cross product to turn about, so the identity is kept.
		if (axis.length() > 1e-12) {
			turn.set(new AxisAngle4d(axis, fromAxis.angle(toAxis)));
		}
		for (Point3 p : points) {
			Vector3d d = new Vector3d(p.x - centre.x, p.y - centre.y, p.z - centre.z);
			turn.transform(d);
			// The centre lands on the origin, and each point keeps its turned offset from it.
			p.set((float) (origin.x + d.x), (float) (origin.y + d.y), (float) (origin.z + d.z));
		}
	}
}
