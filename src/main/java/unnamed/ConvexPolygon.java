package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geom.Tuple;
import geometry.Point3;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3f;

/**
 * The convex hull of points in a plane: its frame (origin at the first hull point, u along its first edge, the
 * normal by the points' winding), the hull's points counter-clockwise about the normal, and the hull's area, edges,
 * distances and ray hits.
 */
public class ConvexPolygon {
	private final List<Integer> hullIndices = new ArrayList<>();
	private final List<Point3> hull = new ArrayList<>();
	private LocalFrame frame;

	/** The hull of the points; the second argument is unused. */
	public ConvexPolygon(List<Point3> points, boolean unused) {
		// A near-zero Newell sum (points on a line, or too few) leaves the hull empty and the
		// frame null, so isValid is false.
		Vector3 sum = PolygonMath.newell(points);
		if (sum.length() < 1e-12) {
			return;
		}
		Vector3f normal = new Vector3f(sum);
		normal.normalize();
		LocalFrame plane = new LocalFrame();
		plane.setOrigin(points.get(0));
		// Uses the x axis as helper unless the normal lies nearly along x. A normal (1, 0, 0) gets
		// (0, 1, 0), which is never parallel to it.
		Vector3f u = new Vector3f(Math.abs(normal.x) < 0.9f ? 1f : 0f, Math.abs(normal.x) < 0.9f ? 0f : 1f, 0f);
		Vector3f v = new Vector3f();
		v.cross(normal, u);
		// v = n × u, then u = v × n, so u is made perpendicular to the normal.
		u.cross(v, normal);
		plane.setAxes(u, v, false, false);
		double[] xs = new double[points.size()];
		double[] ys = new double[points.size()];
		for (int i = 0; i < xs.length; i++) {
			Point3 p = points.get(i);
			xs[i] = plane.along(p.x, p.y, p.z);
			ys[i] = plane.across(p.x, p.y, p.z);
		}
		// Fewer than three hull points (all in a line) leave the polygon empty.
		List<Integer> indices = Outline.hull(xs, ys);
		if (indices.size() < 3) {
			return;
		}
		// a convex polygon keeps its order: the hull starts at its first point
		java.util.Collections.rotate(indices, -indices.indexOf(java.util.Collections.min(indices)));
		hullIndices.addAll(indices);
		for (int index : indices) {
			hull.add(points.get(index));
		}
		frame = new LocalFrame();
		frame.setOrigin(hull.get(0));
		Tuple e = VectorMath.unitDirection(hull.get(1), hull.get(0));
		Vector3f w = new Vector3f();
		w.cross(normal, e);
		// w = normal × e lies in the plane at right angles to the first edge.
		frame.setAxes(e, w, false, false);
	}

	public List<Integer> getHullIndices() {
		return hullIndices;
	}

	public LocalFrame getFrame() {
		return frame;
	}

	public boolean isValid() {
		// A frame is set only after a hull of at least three points; its area must also be
		// positive.
		return frame != null && getArea() > 0.0;
	}

	/** The area of the hull. */
	public double getArea() {
		// The Newell vector's length is twice the area: a unit square gives 2, so area 1.
		// Recomputed on every call.
		return PolygonMath.newell(hull).length() / 2.0;
	}

	/** The length of the hull's edge from its point of the index to the next. */
	public double getEdgeLength(int index) {
		// The index wraps, so the last edge runs back to the first point. The index must lie in 0
		// to size - 1.
		return hull.get(index).distance(hull.get((index + 1) % hull.size()));
	}

	/** Whether a point of the hull's plane lies in the hull (on its edges included). */
	public boolean contains(double x, double y, double z) {
		if (frame == null) {
			return false;
		}
		for (int i = 0; i < hull.size(); i++) {
			// The -1e-9 tolerance counts points on an edge, or just outside by rounding, as
			// inside.
			if (edgeSide(i, x, y, z) < -1e-9) {
				return false;
			}
		}
		return true;
	}

	/** The distance of a point (projected onto the hull's plane) from the hull: 0 inside. */
	public double distanceTo(double x, double y, double z) {
		if (frame == null) {
			return Double.POSITIVE_INFINITY;
		}
		double a = frame.along(x, y, z);
		double b = frame.across(x, y, z);
		double h = frame.height(x, y, z);
		Tuple n = frame.getNormal();
		// Drops the point onto the plane by taking away h times the normal.
		double px = x - h * n.x, py = y - h * n.y, pz = z - h * n.z;
		if (contains(px, py, pz)) {
			return 0.0;
		}
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < hull.size(); i++) {
			Point3 p = hull.get(i);
			Point3 q = hull.get((i + 1) % hull.size());
			double ax = frame.along(p.x, p.y, p.z), ay = frame.across(p.x, p.y, p.z);
			double bx = frame.along(q.x, q.y, q.z), by = frame.across(q.x, q.y, q.z);
			double dx = bx - ax, dy = by - ay;
			// The projection is clamped to the segment. Edge (0,0)-(2,0) and point (3,1) give t =
			// 1.5, clamped to 1, so the distance is √2.
			double t = Math.max(0.0, Math.min(1.0, ((a - ax) * dx + (b - ay) * dy) / (dx * dx + dy * dy)));
			best = Math.min(best, Math.hypot(a - ax - t * dx, b - ay - t * dy));
		}
		return best;
	}

	/**
	 * Where a ray hits the hull (null: it misses, runs in its plane, or hits farther than the limit; behind the
	 * ray's start only when not limited); the hit's normal is the hull's.
	 */
	public Intersection intersect(Vector32 origin, Vector3 direction, boolean limit, double maxDistance) {
		if (frame == null) {
			return null;
		}
		Tuple n = frame.getNormal();
		double denominator = direction.x * n.x + direction.y * n.y + direction.z * n.z;
		// A ray within 1e-12 of parallel to the plane misses.
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		// t is in units of the direction's length; multiplying by that length makes any non-unit
		// direction work. Length 2 and t = 3 give distance 6.
		double t = -frame.height(origin.x, origin.y, origin.z) / denominator;
		if ((limit && t < 0) || t * direction.length() > maxDistance) {
			return null;
		}
		double x = origin.x + t * direction.x, y = origin.y + t * direction.y, z = origin.z + t * direction.z;
		if (!contains(x, y, z)) {
			return null;
		}
		Intersection hit = new Intersection();
		hit.setPoint(new Vector32(x, y, z));
		hit.setNormal(n);
		return hit;
	}

	/** Which side of the hull's edge of the index the point lies on: positive inside. */
	private double edgeSide(int i, double x, double y, double z) {
		Point3 p = hull.get(i);
		Point3 q = hull.get((i + 1) % hull.size());
		double ax = frame.along(p.x, p.y, p.z), ay = frame.across(p.x, p.y, p.z);
		double bx = frame.along(q.x, q.y, q.z), by = frame.across(q.x, q.y, q.z);
		double px = frame.along(x, y, z), py = frame.across(x, y, z);
		// The 2D cross product. Edge (0,0)→(1,0) and point (0,1) give 1, which is on the inside
		// for a counter-clockwise hull.
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	/**
	 * Writes points packed: their count (a byte), their first point and the scale (four floats), then each point's
	 * offset from the first in steps of the scale (three shorts) and a byte of flags (0).
	 */
	public static void write(ByteBuffer buf, List<Point3> points) {
		// An empty list throws here.
		Point3 first = points.get(0);
		double extent = 0.0;
		for (Point3 p : points) {
			extent = Math.max(extent, Math.max(Math.abs(p.x - first.x), Math.max(Math.abs(p.y - first.y),
					Math.abs(p.z - first.z))));
		}
		// The largest offset becomes Short.MAX_VALUE: extent 3.2767 gives step 0.0001. Identical
		// points use step 1.
		float step = (float) (extent > 0.0 ? extent / Short.MAX_VALUE : 1.0);
		// The cast keeps the low eight bits: 256 points write a count of 0.
		buf.put((byte) points.size());
		buf.putFloat(first.x).putFloat(first.y).putFloat(first.z).putFloat(step);
		for (Point3 p : points) {
			buf.putShort((short) Math.round((p.x - first.x) / step));
			buf.putShort((short) Math.round((p.y - first.y) / step));
			buf.putShort((short) Math.round((p.z - first.z) / step));
			// Each point takes 7 bytes after a 17-byte header, so the buffer needs 17 + 7n bytes
			// left or it overflows.
			buf.put((byte) 0);
		}
	}
}
