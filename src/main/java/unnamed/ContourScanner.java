package unnamed;

import geometry.DoublePoint;
import geometry.Point3;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the contour points of an image around a section: the pixels whose brightness differs from their right or
 * lower neighbour by more than the threshold. The image lies centred on the frame's origin in its x-y plane, each
 * pixel the scale wide (x to the right, y up); the points are given in the scene through the frame.
 */
public final class ContourScanner {

	private ContourScanner() {
	}

	/** The contour points within the box of the size (width, height) around the centre, outside the inner box. */
	public static List<Point3> scanBox(BufferedImage image, double scale, MatrixHelper frame, double threshold,
			DoublePoint center, DoublePoint size, DoublePoint inner) {
		double cx = center == null ? 0.0 : center.x;
		double cy = center == null ? 0.0 : center.y;
		// A null centre is the origin and a null inner box leaves no hole. The outer edges count
		// as inside; points on the inner box's edges are left out.
		return scan(image, scale, frame, threshold, (x, y) -> Math.abs(x - cx) <= size.x / 2.0
				&& Math.abs(y - cy) <= size.y / 2.0
				&& (inner == null || Math.abs(x - cx) > inner.x / 2.0 || Math.abs(y - cy) > inner.y / 2.0));
	}

	/** The contour points within the radius around the centre, outside the inner radius. */
	public static List<Point3> scanCircle(BufferedImage image, double scale, MatrixHelper frame, double threshold,
			DoublePoint center, double radius, double innerRadius) {
		double cx = center == null ? 0.0 : center.x;
		double cy = center == null ? 0.0 : center.y;
		return scan(image, scale, frame, threshold, (x, y) -> {
			double r = Math.hypot(x - cx, y - cy);
			// Both radii count as inside; an inner radius of 0 gives the full disc.
			return r <= radius && r >= innerRadius;
		});
	}

	private static List<Point3> scan(BufferedImage image, double scale, MatrixHelper frame, double threshold,
			java.util.function.BiPredicate<Double, Double> inside) {
		List<Point3> points = new ArrayList<>();
		int w = image.getWidth();
		int h = image.getHeight();
		for (int py = 0; py < h; py++) {
			for (int px = 0; px < w; px++) {
				// Measured from the pixel's corner, with rows going down and y going up. For w = h
				// = 4 and scale 0.5, pixel (0, 0) is at (-1.0, 1.0) and pixel (3, 3) at (0.5,
				// -0.5).
				double x = (px - w / 2.0) * scale;
				double y = (h / 2.0 - py) * scale;
				if (!inside.test(x, y)) {
					continue;
				}
				int b = brightness(image.getRGB(px, py));
				// Only right and lower neighbours are compared, and the test is strict. The last
				// column and row compare one way only, and the bottom-right pixel is never an
				// edge.
				boolean edge = (px + 1 < w && Math.abs(b - brightness(image.getRGB(px + 1, py))) > threshold)
						|| (py + 1 < h && Math.abs(b - brightness(image.getRGB(px, py + 1))) > threshold);
				if (edge) {
					// The point lies in the frame's plane (z = 0) before the transform.
					points.add(new Point3(frame.transform(x, y, 0.0)));
				}
			}
		}
		return points;
	}

	private static int brightness(int rgb) {
		// The integer mean of red, green and blue, ignoring alpha: pure red (255, 0, 0) gives 85.
		return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
	}
}
