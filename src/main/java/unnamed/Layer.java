package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jogamp.vecmath.Point3f;

/**
 * A route of the document: a named, numbered list of points.
 */
public class Layer {
	private final Settings4 document;
	private final int number;
	private String name;
	private final ArrayList<Point2> points = new ArrayList<>();

	public Layer(Settings4 document, int number, String name) {
		this.document = document;
		this.number = number;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Point2> getPoints() {
		return points;
	}

	public void addPoint(Point2 point) {
		points.add(point);
	}

	/** The name the route is shown under. */
	public String getLabel() {
		return toString();
	}

	/** The kind of route: 0, a route of points. */
	public int getType() {
		return 0;
	}

	/** The name of the first point ("" when there is none). */
	public String getStart() {
		return points.isEmpty() ? "" : points.get(0).getName();
	}

	/** The time to go the route: the sum of its points' times (ms). */
	public long getDuration() {
		long duration = 0;
		for (Point2 point : points) {
			duration += point.getTime();
		}
		return duration;
	}

	/** The length of the route: the distances from point to point. */
	public double getLength() {
		double length = 0;
		// Starts at 1 so each point is measured from the one before it. With fewer than two points
		// the length is 0.
		for (int i = 1; i < points.size(); i++) {
			length += points.get(i).getPosition().distance(points.get(i - 1).getPosition());
		}
		return length;
	}

	/** Writes the route: its name and number, and each point. */
	public void save(DataOutputStream out, String path, boolean selectedOnly, java.nio.file.Path basePath)
			throws IOException {
		// writeUTF throws on null, so a missing name or comment is written as an empty string.
		out.writeUTF(name == null ? "" : name);
		out.writeInt(number);
		// The count comes before the points, so a reader knows how many records follow. Each
		// record is index, x, y, z, angle, name, time, comment, and must be read in that order.
		out.writeInt(points.size());
		for (Point2 point : points) {
			out.writeInt(point.getIndex());
			out.writeFloat(point.getPosition().x);
			out.writeFloat(point.getPosition().y);
			out.writeFloat(point.getPosition().z);
			out.writeFloat(point.getAngle());
			out.writeUTF(point.getName() == null ? "" : point.getName());
			out.writeLong(point.getTime());
			out.writeUTF(point.getComment() == null ? "" : point.getComment());
		}
	}

	/**
	 * The step from the previous point to a point, in the frame of the previous point's turn: the point (placed by
	 * the anchor) less the previous point, times the scale.
	 */
	public static Geometry3.Vector32 computeStep(geometry.Matrix3 previous, geometry.Point3 previousPoint,
			geom.Matrix32 anchor, Point2 point, int scale) {
		Point3f placed = new Point3f(point.getPosition());
		// The point is placed by the anchor before the difference is taken, so previousPoint is
		// compared in the anchored frame.
		anchor.transform(placed);
		Geometry3.Vector32 step = new Geometry3.Vector32(placed.x - previousPoint.x, placed.y - previousPoint.y,
				placed.z - previousPoint.z);
		geometry.Matrix3 back = new geometry.Matrix3();
		// For a pure rotation the transpose is the inverse, so this expresses the step in the
		// previous point's own frame.
		back.transpose(previous);
		back.transform(step);
		step.scale(scale);
		return step;
	}

	/** The pose at point {@code index} of the path: its turn and place, moved by the anchor. */
	public c.Matrix4 evaluate(int index, ArrayList<geometry.Matrix3> rotations,
			ArrayList<geometry.Point3> positions, geom.Matrix32 anchor, float scale) {
		// Clamps the index to the path, so a negative index gives the first pose and any index
		// past the end gives the last.
		int i = Math.max(0, Math.min(index, positions.size() - 1));
		return pose(rotations.get(i), new Point3f(positions.get(i)), anchor, scale);
	}

	/**
	 * The pose {@code time} ms into the route started at {@code start}: the place between the two points the time
	 * falls between (in proportion), with the turn of the one left last. {@code arrived[0]} tells whether the route
	 * is done.
	 */
	public c.Matrix4 evaluate(long start, long time, ArrayList<Long> times, ArrayList<geometry.Matrix3> rotations,
			ArrayList<geometry.Point3> positions, geom.Matrix32 anchor, boolean[] arrived) {
		long elapsed = time - start;
		int last = positions.size() - 1;
		if (arrived != null && arrived.length > 0) {
			// Done once the elapsed time reaches the last point's time; the loop below takes times
			// as rising from the first point's.
			arrived[0] = elapsed >= times.get(last);
		}
		// At or before the start, the route sits at its first point.
		if (elapsed <= 0) {
			return pose(rotations.get(0), new Point3f(positions.get(0)), anchor, 1f);
		}
		for (int i = 0; i < last; i++) {
			long from = times.get(i);
			long to = times.get(i + 1);
			if (elapsed < to) {
				// Two points with the same time would divide by zero, so t is then 1, the later
				// point. Example: from 1000, to 3000 and elapsed 1500 give t = 0.25.
				float t = to == from ? 1f : (float) (elapsed - from) / (to - from);
				Point3f place = new Point3f();
				place.interpolate(positions.get(i), positions.get(i + 1), t);
				return pose(rotations.get(i), place, anchor, 1f);
			}
		}
		// Past the last point's time, the route stays at its last point.
		return pose(rotations.get(last), new Point3f(positions.get(last)), anchor, 1f);
	}

	private static c.Matrix4 pose(geometry.Matrix3 rotation, Point3f place, geom.Matrix32 anchor, float scale) {
		c.Matrix4 pose = new c.Matrix4();
		pose.setIdentity();
		pose.setRotation(new org.jogamp.vecmath.Matrix3f(rotation));
		pose.setTranslation(new org.jogamp.vecmath.Vector3f(place.x * scale, place.y * scale, place.z * scale));
		// The anchor comes after the point's own pose: result = anchor × pose.
		c.Matrix4 result = new c.Matrix4(anchor);
		result.mul(pose);
		return result;
	}

	/** The route was edited: its document has changes to save. */
	public void save() {
		if (document != null) {
			document.setModified(true);
		}
	}

	@Override
	public String toString() {
		// A route without a name shows its number, e.g. "3".
		return name != null && !name.isEmpty() ? name : String.valueOf(number);
	}
}
