package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/** An inner contour of a polygon surface (its points in the order they run). */
public class OffsetGroup {
	private final List<Point3> points;

	public OffsetGroup(List<Point3> points) {
		// The list is copied, so later changes to the caller's list leave the contour as it was.
		this.points = new ArrayList<>(points);
	}

	public List<Point3> getPoints() {
		return points;
	}
}
