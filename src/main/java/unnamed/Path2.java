package unnamed;

import geometry.Matrix42;
import geometry.Point3;
import geometry.Vec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A polyline in the scene, kept as named point lists (a path's parts). */
public class Path2 {

	private final Map<String, List<Point3>> parts = new LinkedHashMap<>();

	public void setPoints(String part, List<Point3> points) {
		// The list is copied, so later changes to the caller's list don't show here; the points
		// themselves are shared.
		parts.put(part, new ArrayList<>(points));
	}

	/** The points of a part, moved by the transform (when one is given); a part not set has none. */
	public List<Point3> getPoints(String part, Matrix42 transform) {
		List<Point3> result = new ArrayList<>();
		for (Point3 point : parts.getOrDefault(part, List.of())) {
			// Each point is copied, so the transform never moves the stored points.
			Point3 copy = new Point3(point);
			if (transform != null) {
				transform.transform(copy);
			}
			result.add(copy);
		}
		return result;
	}

	/** The unit direction of the part's segment from point {@code index} to the next, or null where there is none. */
	public Vec getSegmentDirection(String part, int index, Matrix42 transform) {
		List<Point3> points = getPoints(part, transform);
		if (index < 0 || index + 1 >= points.size()) {
			return null;
		}
		Vec direction = new Vec(0f, 0f, 0f);
		direction.sub(points.get(index + 1), points.get(index));
		// Two equal points give no direction, so this returns null rather than normalizing a zero
		// vector.
		if (direction.lengthSquared() == 0f) {
			return null;
		}
		direction.normalize();
		return direction;
	}
}
