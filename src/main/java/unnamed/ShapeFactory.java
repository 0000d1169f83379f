package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/** Makes the shapes of the views' marks. */
public class ShapeFactory {

	/**
	 * Each segment spans 10 degrees of the ring.
	 */
	private static final int SEGMENTS = 36;

	/**
	 * The outline of the mark of that name. The one mark the views draw is the camera's ring: a unit circle in the
	 * x-y plane.
	 */
	public static Geometry load(String name) {
		// One strip of SEGMENTS + 1 vertices: the last repeats the first so the outline closes.
		LineStripArray ring = new LineStripArray(SEGMENTS + 1, LineStripArray.COORDINATES, new int[] { SEGMENTS + 1 });
		for (int i = 0; i <= SEGMENTS; i++) {
			// At i = SEGMENTS the angle is 2π, which lands back on (1, 0, 0).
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
		// The first face lists the outline's vertices 0..n-1 in their given order.
		solid.faces.add(java.util.stream.IntStream.range(0, n).toArray());
		if (direction != null) {
			for (org.jogamp.vecmath.Tuple3f p : outline) {
				solid.vertices.add(new Point3d(p.x + direction.x, p.y + direction.y, p.z + direction.z));
			}
			// The far cap runs 2n-1 down to n, wound opposite the near cap; for n = 4 it is {7, 6,
			// 5, 4}.
			solid.faces.add(java.util.stream.IntStream.range(0, n).map(i -> 2 * n - 1 - i).toArray());
			for (int i = 0; i < n; i++) {
				// Side i joins outline edge i→i+1 to the same edge of the moved copy, and the
				// modulo closes the last side; for n = 4 and i = 3 it is {3, 0, 4, 7}.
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
		// The first rectangle is carried into the second's local coordinates so that both lie in
		// one frame. Vertex i of one joins vertex i of the other, so both start at the same corner
		// and go round the same way.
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

	/**
	 * b needs at least as many points as a, since the sides index n + i.
	 */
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
			// The second cap is reversed for the same reason as in extrude.
			solid.faces.add(java.util.stream.IntStream.range(0, n).map(i -> 2 * n - 1 - i).toArray());
		}
		return solid;
	}

	public static Shape3D createShape(Geometry geometry, Appearance appearance) {
		return new Shape3D(geometry, appearance);
	}
	/** Makes the geometries the shape's own (in their order). */
	public static void setGeometries(Shape3D shape, List<Geometry> geometries) {
		// Clearing first leaves the shape holding exactly the given geometries.
		shape.removeAllGeometries();
		for (Geometry geometry : geometries) {
			shape.addGeometry(geometry);
		}
	}

	/**
	 * The faces of a prism on a convex base polygon, its top the base moved along the base's normal by the
	 * thickness, as triangles with their outward normals: the base [0], the sides [1..n] (side k between base vertex n - k and
	 * the one before it) and the top [n + 1]; only the faces of the given indices (all where null). The inner
	 * contours are not cut out.
	 */
	public static List<Geometry> buildPrism(List<Point3> base, List<OffsetGroup> offsets, float thickness,
			List<Integer> faces) {
		List<Geometry> geometries = new ArrayList<>();
		// A null base, or one without a normal, gives no faces.
		Geometry3.Vector3 normal = base == null ? null : PolygonMath.normal(base);
		if (normal == null) {
			return geometries;
		}
		int n = base.size();
		List<Point3> top = new ArrayList<>();
		for (Point3 p : base) {
			top.add(VectorMath.offset(p, new Vector3f(normal), thickness));
		}
		List<List<Point3>> polygons = new ArrayList<>();
		List<Point3> bottom = new ArrayList<>(base);
		// The base is reversed so that its fan normal points away from the top.
		java.util.Collections.reverse(bottom);
		polygons.add(bottom);
		for (int k = 1; k <= n; k++) {
			int i = n - k;
			// j is the vertex before i, wrapping round: k = 1 gives i = n-1 and j = n-2, while k =
			// n gives i = 0 and j = n-1.
			int j = (i + n - 1) % n;
			polygons.add(List.of(top.get(j), base.get(j), base.get(i), top.get(i)));
		}
		polygons.add(top);
		for (int face = 0; face < polygons.size(); face++) {
			// Face indices are 0 for the base, 1..n for the sides and n + 1 for the top.
			if (faces == null || faces.contains(face)) {
				geometries.add(fan(polygons.get(face)));
			}
		}
		return geometries;
	}

	/** A convex polygon as a fan of triangles, with its normal at each corner. */
	private static Geometry fan(List<Point3> polygon) {
		Vector3f normal = new Vector3f(PolygonMath.normal(polygon));
		// A polygon of n corners gives n-2 triangles of three vertices each; a pentagon gives 3
		// triangles and 9 vertices. The polygon needs at least three corners.
		TriangleArray triangles = new TriangleArray(3 * (polygon.size() - 2),
				TriangleArray.COORDINATES | TriangleArray.NORMALS);
		for (int t = 0; t < polygon.size() - 2; t++) {
			triangles.setCoordinate(3 * t, polygon.get(0));
			triangles.setCoordinate(3 * t + 1, polygon.get(t + 1));
			triangles.setCoordinate(3 * t + 2, polygon.get(t + 2));
			for (int c = 0; c < 3; c++) {
				// Every corner gets the same normal, so each face shades flat.
				triangles.setNormal(3 * t + c, normal);
			}
		}
		return triangles;
	}
}
