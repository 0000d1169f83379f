package unnamed;

import geometry.Point2;
import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** A pipe run: a path of straight segments through its points, with one radius. */
public class Face extends FittedShape {

    private final List<Point2> path = new ArrayList<>();
    private double radius;

    public Face(App app, MapModel model) {
        super(model);
    }

    /** Sets the path's points (double tuples) and the radius. */
    public void setPath(List<?> points, double radius) {
        path.clear();
        for (Object p : points) {
            // Each point must be a Tuple3d; any other type throws ClassCastException.
            path.add(new Point2((Tuple3d) p));
        }
        this.radius = radius;
        // The run's position follows its first point; an empty path leaves the position as it was.
        if (!path.isEmpty()) {
            Point2 first = path.get(0);
            setPositionD(first.x, first.y, first.z, false);
        }
    }

    public List<Point2> getPath() {
        return path;
    }

    public double getRadius() {
        return radius;
    }

    public int getPointCount() {
        return path.size();
    }

    /** The length of the path. */
    public double getLength() {
        double length = 0.0;
        // This sums the segment lengths, and fewer than two points give 0. For (0,0,0), (3,4,0),
        // (3,4,2) it gives 5 + 2 = 7.
        for (int i = 1; i < path.size(); i++) {
            length += VectorMath.distance(path.get(i - 1), path.get(i));
        }
        return length;
    }

    /** The path's points in single precision. */
    public List<Point3> vertices(boolean world) {
        List<Point3> out = new ArrayList<>();
        for (Point2 p : path) {
            // The narrowing to float loses detail at large coordinates.
            out.add(new Point3(p));
        }
        return out;
    }

    /** The length of the path (world: the same, a path is kept in world coordinates). */
    public double length(boolean world) {
        return getLength();
    }

    /** A run without radius is a plain line: reports list its segments instead of a pipe. */
    public boolean isSkipped() {
        return radius == 0.0;
    }

    /** The user's comment on the run (its title). */
    public String getComment() {
        return getTitle();
    }

    /** The coordinates of the project the run is measured in. */
    public Coordinates coordinates() {
        return ActiveItem.getCoordinates();
    }

    /** A pipe run is open: it does not return to its first point. */
    public boolean isClosed() {
        return false;
    }

    @Override
    public double distance(double x, double y, double z) {
        // With fewer than two points there are no segments, and the result stays positive
        // infinity.
        double best = Double.POSITIVE_INFINITY;
        for (int i = 1; i < path.size(); i++) {
            Point2 a = path.get(i - 1);
            Point2 b = path.get(i);
            // A value of zero or less counts as inside (see contains); the absolute value lets
            // depth count as distance.
            best = Math.min(best, Math.abs(LeastSquares.surfaceDistance(x, y, z, a.x, a.y, a.z, b.x, b.y, b.z, radius)));
        }
        return best;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // With fewer than two points, nothing is contained.
        for (int i = 1; i < path.size(); i++) {
            Point2 a = path.get(i - 1);
            Point2 b = path.get(i);
            if (LeastSquares.surfaceDistance(x, y, z, a.x, a.y, a.z, b.x, b.y, b.z, radius) <= 0.0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Bounds getBoundingBox() {
        Bounds box = new Bounds();
        // Each point adds a cube reaching the radius in every direction. Point (1,2,3) with radius
        // 0.5 spans (0.5,1.5,2.5) to (1.5,2.5,3.5). An empty path gives an empty box.
        for (Point2 p : path) {
            box.include(p.x - radius, p.y - radius, p.z - radius);
            box.include(p.x + radius, p.y + radius, p.z + radius);
        }
        return box;
    }
}
