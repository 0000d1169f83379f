package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.IntPoint;
import geometry.Point2;
import geometry.Span;
import geometry.thresholdSlider;

/**
 * How a view projects the scene. Its static helpers map directions (y up) to
 * equirectangular panoramas: the longitude (about y) falls from the left edge to the
 * right, the latitude from the top (up) to the bottom (down).
 */
public enum Projection {
	PERSPECTIVE, ORTHOGRAPHIC;

	/** Keys of the borders solved by {@link #solveBorders}. */
	public static final String LEFT_LONGITUDE = "leftLongitude";
	public static final String LEFT_LATITUDE = "leftLatitude";
	public static final String EXTENT = "extent";
	public static final String LEFT_BORDER = "leftBorder";
	public static final String PATH = "path";
	public static final String DISTANCE = "distance";
	public static final String LONGITUDE_OFFSET = "longitudeOffset";

	/** The longitude, in [0, 2 pi), of a direction. */
	static double longitude(double x, double y, double z) {
		// With atan2(z, -x), the direction -x has longitude 0 and +z has pi/2. Negative results,
		// such as -pi/2 for -z, become 3 pi/2.
		double longitude = Math.atan2(z, -x);
		return longitude < 0.0 ? longitude + 2.0 * Math.PI : longitude;
	}

	/** The latitude, in [-pi/2, pi/2], of a direction. */
	static double latitude(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		// The clamp is needed because rounding can push y / length just past ±1, where asin gives
		// NaN. The zero vector gets latitude 0.
		return length > 0.0 ? Math.asin(Math.max(-1.0, Math.min(1.0, y / length))) : 0.0;
	}

	/** Where a direction lands in a panorama of that size (pixels, not rounded). */
	public static Span projectToImage(double x, double y, double z, int width, int height) {
		// Longitude 0 lands at x = width and pi at width / 2. Latitude pi/2 lands at y = 0 and 0
		// at height / 2.
		return new Span((1.0 - longitude(x, y, z) / (2.0 * Math.PI)) * width,
				(0.5 - latitude(x, y, z) / Math.PI) * height);
	}

	/** The pixel of a panorama of that size at the angles (longitude, latitude). */
	public static IntPoint toPixel(Span angles, int width, int height) {
		IntPoint pixel = new IntPoint();
		// floorMod wraps longitude 0, which lands at column width, back to column 0. For example,
		// width 100 gives 100, which wraps to 0.
		pixel.x = Math.floorMod((int) Math.floor((1.0 - angles.x / (2.0 * Math.PI)) * width), width);
		// Latitude -pi/2 would land at row height, so it is clamped to the last row.
		pixel.y = Math.max(0, Math.min(height - 1, (int) Math.floor((0.5 - angles.y / Math.PI) * height)));
		return pixel;
	}

	/** The colour of the panorama image in the direction; {@code none} without an image. */
	public static Color sampleColor(Tuple3d direction, BufferedImage image, int tileSize, Color none) {
		if (image == null)
			return none;
		int width = image.getWidth();
		int height = image.getHeight();
		IntPoint pixel = toPixel(new Span(longitude(direction.x, direction.y, direction.z),
				latitude(direction.x, direction.y, direction.z)), width, height);
		// new Color(int) ignores the alpha byte that getRGB returns.
		return new Color(image.getRGB(pixel.x, pixel.y));
	}

	/**
	 * The plane (a, b, c, d: a x + b y + c z + d = 0, with a unit normal) of the corners
	 * as the camera sees them (taken into camera coordinates by worldToCamera).
	 */
	public static thresholdSlider solvePlane(int width, int height, Matrix4d cameraFrame, Matrix4d worldToCamera,
			List<Point2> corners) {
		List<Point2> seen = new ArrayList<>();
		Point2 centre = new Point2();
		for (Point2 corner : corners) {
			Point2 point = new Point2(corner);
			worldToCamera.transform(point);
			seen.add(point);
			centre.add(point);
		}
		centre.scale(1.0 / seen.size());
		Vector3d normal = new Vector3d();
		// Summing over the edges, wrapping from the last corner back to the first, gives a
		// polygon's normal even for corners that are not exactly coplanar. The corners' winding
		// sets its sign.
		for (int i = 0; i < seen.size(); i++) {
			Point2 a = seen.get(i);
			Point2 b = seen.get((i + 1) % seen.size());
			normal.x += (a.y - b.y) * (a.z + b.z);
			normal.y += (a.z - b.z) * (a.x + b.x);
			normal.z += (a.x - b.x) * (a.y + b.y);
		}
		normal.normalize();
		thresholdSlider plane = new thresholdSlider();
		// d = -n · centre puts the corners' centre on the plane.
		plane.set(normal.x, normal.y, normal.z, -normal.dot(new Vector3d(centre)));
		return plane;
	}

	/**
	 * Where two border directions lie in a panorama of that size, as the camera sees them:
	 * the left one's longitude and latitude, the extent of both (the smallest and largest
	 * angles), which of the two is the left one (the given object), the path between them
	 * along the great circle (angles, about one a pixel), the angle between them and the
	 * left one's longitude less the right one's.
	 */
	public static PropertyMap solveBorders(int width, int height, Matrix4d cameraFrame, Matrix4d worldToCamera,
			Point2 first, Point2 second) {
		Vector3d a = new Vector3d(first);
		Vector3d b = new Vector3d(second);
		worldToCamera.transform(a);
		worldToCamera.transform(b);
		// Longitude falls from left to right, so the larger longitude is the left border. On a tie
		// the first point is the left one.
		boolean firstLeft = longitude(a.x, a.y, a.z) >= longitude(b.x, b.y, b.z);
		Vector3d left = firstLeft ? a : b;
		Vector3d right = firstLeft ? b : a;
		double leftLongitude = longitude(left.x, left.y, left.z);
		double leftLatitude = latitude(left.x, left.y, left.z);
		double rightLongitude = longitude(right.x, right.y, right.z);
		double rightLatitude = latitude(right.x, right.y, right.z);
		// The angle does not depend on length, so it is taken before normalising.
		double distance = left.angle(right);
		// Each step is about one pixel: pi/2 across a 1000-pixel panorama gives 250 steps. There
		// are never fewer than 2.
		int steps = Math.max(2, (int) Math.ceil(distance / (2.0 * Math.PI) * width));
		ArrayList<Span> path = new ArrayList<>();
		// The interpolation below stays on the unit sphere only for unit vectors.
		left.normalize();
		right.normalize();
		for (int i = 0; i <= steps; i++) {
			double t = (double) i / steps;
			Vector3d p = new Vector3d();
			// For (almost) equal directions, sin(distance) nears zero, so every step is the left
			// border instead.
			if (distance > 1e-12) {
				// scaleAdd(s, v, p) sets p to s · v + p, adding each end with its weight.
				p.scaleAdd(Math.sin((1 - t) * distance) / Math.sin(distance), left, p);
				p.scaleAdd(Math.sin(t * distance) / Math.sin(distance), right, p);
			} else {
				p.set(left);
			}
			path.add(new Span(longitude(p.x, p.y, p.z), latitude(p.x, p.y, p.z)));
		}
		PropertyMap result = new PropertyMap();
		result.put(LEFT_LONGITUDE, leftLongitude);
		result.put(LEFT_LATITUDE, leftLatitude);
		// Each angle's minimum and maximum are taken separately, so a corner of the extent need
		// not be either border.
		result.put(EXTENT, new Span[] { new Span(Math.min(leftLongitude, rightLongitude), Math.min(leftLatitude, rightLatitude)),
				new Span(Math.max(leftLongitude, rightLongitude), Math.max(leftLatitude, rightLatitude)) });
		result.put(LEFT_BORDER, firstLeft ? first : second);
		result.put(PATH, path);
		result.put(DISTANCE, distance);
		// This is never negative, since the left border has the larger longitude.
		result.put(LONGITUDE_OFFSET, leftLongitude - rightLongitude);
		return result;
	}
}
