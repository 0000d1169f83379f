package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

/** A group of the scene laid along a curve: the curve's points, in order; a locked group is not opened up in menus. */
public class GroupFolder extends Folder {

	private final List<Point3f> points = new ArrayList<>();
	private boolean locked;

	public GroupFolder(App app, MapModel model) {
		super(app, model);
	}

	/** The points of the curve (a copy); with {@code closed}, the first point again at the end. */
	public List<Point3f> getPoints(boolean closed) {
		List<Point3f> copy = new ArrayList<>(points);
		// Only the copy gets the closing point, so the kept points never repeat. An empty curve
		// stays empty.
		if (closed && !points.isEmpty())
			copy.add(points.get(0));
		return copy;
	}

	public void addPoint(Point3f point) {
		// The point is stored as a copy, so a later change to the caller's point does not move the
		// curve.
		points.add(new Point3f(point));
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
