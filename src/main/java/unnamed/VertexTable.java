package unnamed;

import Geometry3.Vector32;
import geom.Matrix32;
import geom.Tuple;
import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertex rows of a polygon surface, one point each; the callers name the column they read or set, and every
 * name reads the row's point (setting a null point leaves it).
 */
public class VertexTable {
	private final List<Point3> positions = new ArrayList<>();

	/** Makes the rows of the points. */
	public void setPositions(List<Point3> points) {
		// Old rows are dropped first; each row then holds a new Point3 made from the given one.
		positions.clear();
		for (Point3 p : points) {
			positions.add(new Point3(p));
		}
	}

	public int size() {
		return positions.size();
	}

	/** Each row's point, through the transform where one is given. */
	public List<Point3> getPoints(String name, Matrix32 transform) {
		List<Point3> points = new ArrayList<>();
		for (int i = 0; i < positions.size(); i++) {
			// The transform works on a new point, so the stored row stays as it was.
			Point3 p = new Point3(positions.get(i));
			if (transform != null) {
				transform.transform(p);
			}
			points.add(p);
		}
		return points;
	}

	/** Sets the row's point (a null one leaves it), taken through the transform where one is given. */
	public void setEntry(int row, String name, Point3 point, Matrix32 transform, String label) {
		if (point == null) {
			return;
		}
		Point3 p = new Point3(point);
		if (transform != null) {
			transform.transform(p);
		}
		// row must lie within the list, or ArrayList.set throws IndexOutOfBoundsException.
		positions.set(row, p);
	}

	/**
	 * Moves a vertex to a world point: the point is taken into the shape's coordinates (the inverse of the
	 * transform) and, on a plane frame, put into its plane. A fixed shape is not moved.
	 */
	public void moveVertex(int row, Vector32 point, Matrix32 localToWorld, Matrix32 base, boolean fixedShape,
			boolean rectangle, boolean editable, LocalFrame frame) {
		if (fixedShape || !editable) {
			return;
		}
		Point3 p = new Point3(point);
		if (localToWorld != null) {
			// A new matrix built from localToWorld is inverted, not localToWorld itself.
			Matrix32 inverse = new Matrix32(localToWorld);
			inverse.invert();
			inverse.transform(p);
		}
		// Order matters: p is first taken into shape coordinates, then put into the frame's plane
		// in those coordinates.
		if (frame != null) {
			Tuple n = frame.getNormal();
			double h = frame.height(p.x, p.y, p.z);
			p.set((float) (p.x - h * n.x), (float) (p.y - h * n.y), (float) (p.z - h * n.z));
		}
		positions.set(row, p);
	}

	/**
	 * The points that move when a vertex is dragged to a point, by index: the vertex itself, kept in the plane of
	 * the normal through its old place (null where nothing may move).
	 */
	public static PropertyMap constrainMove(List<Point3> vertices, int index, Vector32 target, boolean rectangle,
			boolean editable, Tuple normal, Object unused) {
		// An out-of-range index or a shape that cannot be edited gives null and no move.
		if (!editable || index < 0 || index >= vertices.size()) {
			return null;
		}
		Point3 old = vertices.get(index);
		Point3 p = new Point3(target);
		if (normal != null) {
			// h is the offset along the normal from the old place. Example: old at the origin,
			// target (1,2,3), normal (0,0,1): result (1,2,0). A normal that is not unit scales h.
			double h = (p.x - old.x) * normal.x + (p.y - old.y) * normal.y + (p.z - old.z) * normal.z;
			p.set((float) (p.x - h * normal.x), (float) (p.y - h * normal.y), (float) (p.z - h * normal.z));
		}
		PropertyMap moves = new PropertyMap();
		// Keyed by the vertex index, and this one vertex is the only entry.
		moves.put(index, p);
		return moves;
	}
}
