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

	/**
	 * The solid of an outline swept along the direction: its two caps and its sides (none: the outline's face
	 * alone).
	 */
	public static Solid extrude(java.util.List<? extends org.jogamp.vecmath.Tuple3f> outline,
			org.jogamp.vecmath.Tuple3d direction) {
		Solid solid = new Solid();
		int n = outline.size();
		for (org.jogamp.vecmath.Tuple3f p : outline) {
			solid.vertices.add(new Point3d(p.x, p.y, p.z));
		}
		solid.faces.add(java.util.stream.IntStream.range(0, n).toArray());
		if (direction != null) {
			for (org.jogamp.vecmath.Tuple3f p : outline) {
				solid.vertices.add(new Point3d(p.x + direction.x, p.y + direction.y, p.z + direction.z));
			}
			solid.faces.add(java.util.stream.IntStream.range(0, n).map(i -> 2 * n - 1 - i).toArray());
			for (int i = 0; i < n; i++) {
				solid.faces.add(new int[] { i, (i + 1) % n, n + (i + 1) % n, n + i });
			}
		}
		return solid;
	}

	/** The section of a box: the rectangle of the width and depth centred on the frame. */
	public static Solid box(MatrixHelper frame, double width, double depth) {
		return extrude(rectangle(frame, width, depth), null);
	}

	/** The section of a cylinder: the circle of the radius around the frame's origin. */
	public static Solid cylinder(MatrixHelper frame, double radius) {
		return extrude(java.util.Arrays.asList(Geometry2.circlePoints(frame, radius, SEGMENTS)), null);
	}

	/**
	 * The solid joining the rectangle on the first frame to the rectangle of the second section, in the second's
	 * coordinates (its frame given inverted: world to local); open: no caps.
	 */
	public static Solid boxJoin(MatrixHelper first, double width1, double depth1, MatrixHelper secondInverse,
			double width2, double depth2, boolean open) {
		return join(map(rectangle(first, width1, depth1), secondInverse), rectangle(new MatrixHelper(), width2, depth2),
				open);
	}

	/** As boxJoin, for the circles of the radii. */
	public static Solid cylinderJoin(MatrixHelper first, double radius1, MatrixHelper secondInverse, double radius2,
			boolean open) {
		return join(map(java.util.Arrays.asList(Geometry2.circlePoints(first, radius1, SEGMENTS)), secondInverse),
				java.util.Arrays.asList(Geometry2.circlePoints(new MatrixHelper(), radius2, SEGMENTS)), open);
	}

	private static java.util.List<geometry.Point3> map(java.util.List<geometry.Point3> points, MatrixHelper frame) {
		java.util.List<geometry.Point3> mapped = new java.util.ArrayList<>();
		for (geometry.Point3 p : points) {
			mapped.add(new geometry.Point3(frame.transform(p.x, p.y, p.z)));
		}
		return mapped;
	}

	private static java.util.List<geometry.Point3> rectangle(MatrixHelper frame, double width, double depth) {
		return java.util.List.of(new geometry.Point3(frame.transform(-width / 2, -depth / 2, 0.0)),
				new geometry.Point3(frame.transform(width / 2, -depth / 2, 0.0)),
				new geometry.Point3(frame.transform(width / 2, depth / 2, 0.0)),
				new geometry.Point3(frame.transform(-width / 2, depth / 2, 0.0)));
	}

	private static Solid join(java.util.List<geometry.Point3> a, java.util.List<geometry.Point3> b, boolean open) {
		Solid solid = new Solid();
		int n = a.size();
		for (geometry.Point3 p : a) {
			solid.vertices.add(new Point3d(p));
		}
		for (geometry.Point3 p : b) {
			solid.vertices.add(new Point3d(p));
		}
		for (int i = 0; i < n; i++) {
			solid.faces.add(new int[] { i, (i + 1) % n, n + (i + 1) % n, n + i });
		}
		if (!open) {
			solid.faces.add(java.util.stream.IntStream.range(0, n).toArray());
			solid.faces.add(java.util.stream.IntStream.range(0, n).map(i -> 2 * n - 1 - i).toArray());
		}
		return solid;
	}

	public static Shape3D createShape(Geometry geometry, Appearance appearance) {
		return new Shape3D(geometry, appearance);
	}
}
