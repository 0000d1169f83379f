package unnamed;

import Geometry3.Vector32;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import javafx.util.Pair;

/** Picks a vertex or a segment of a shape at a view point: the nearest one within the pick radius (pixels). */
public final class VertexPicker {
	private VertexPicker() {
	}

	/** The index of the nearest vertex within the radius of the view point, or -1. */
	public static int pickVertex(int x, int y, List<Vector32> vertices, List<?> colors, Appearance2 view,
			double radius) {
		int found = -1;
		// Starting from the radius means only vertices within it can win. With <= a later vertex
		// at equal distance replaces an earlier one.
		double best = radius;
		// A null list gives -1.
		for (int i = 0; vertices != null && i < vertices.size(); i++) {
			Vector32 p = vertices.get(i);
			// Distances are compared on screen, so radius is in pixels, not scene units.
			Point2D at = view.toScreen(p.x, p.y, p.z);
			double d = at.distance(x, y);
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}

	/** The index of the nearest segment within the radius of the view point, or -1. */
	public static int pickSegment(int x, int y, List<Pair<Vector32, Vector32>> segments, List<?> colors,
			Appearance2 view, double radius) {
		int found = -1;
		// Same rule as pickVertex: within the radius, later entries win ties.
		double best = radius;
		for (int i = 0; segments != null && i < segments.size(); i++) {
			Vector32 a = segments.get(i).getKey();
			Vector32 b = segments.get(i).getValue();
			Point2D p = view.toScreen(a.x, a.y, a.z);
			Point2D q = view.toScreen(b.x, b.y, b.z);
			// Distance to the drawn segment between the projected ends, not to the infinite line.
			double d = Line2D.ptSegDist(p.getX(), p.getY(), q.getX(), q.getY(), x, y);
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}
}
