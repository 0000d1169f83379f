package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geometry.Point2;

import java.util.List;

/**
 * A local plane through samples of a surface, the seed of a detection: its point (the
 * samples' centroid), its normal, and its RMS residual. The direction is the normal where the
 * plane fits within the tolerance.
 */
public class SeedResult {

    public Point2 point;
    public Vector3 normal;
    public Vector3 direction;
    public double residual;
    /** The distance of the point searched from from the plane, and its signed offset along the normal. */
    public double distance;
    public double parameter;

    /**
     * The plane of the samples (at least three; else null). Its direction is set where the
     * residual is within the tolerance; otherwise, strict gives null and the plane is returned
     * without a direction.
     */
    /**
     * The plane of the points of the items (points, or clouds of them) within the radius of a model point (taken in
     * the world through the model), where at least minCount of them are: its distance from the point and the
     * point's offset along its normal are set. Null where there are too few points.
     */
    public static SeedResult find(org.jogamp.vecmath.Tuple3d at, MapModel model, double radius, List<?> items,
            int minCount, Object filter, boolean includeHidden, int depth, boolean strict, boolean fit) {
        Vector32 p = new Vector32(at);
        if (model != null) {
            // The point is taken into world coordinates before the search. Without a model it is
            // used as given.
            model.transformInPlace(p, true);
        }
        List<Point2> near = new java.util.ArrayList<>();
        collect(items, p, radius, near);
        // A plane needs at least three points, whatever smaller minCount is asked for.
        if (near.size() < Math.max(3, minCount)) {
            return null;
        }
        // An infinite tolerance, with strict off, means the fit here never drops the seed for its
        // residual, and the direction is always set.
        SeedResult seed = find(near, Double.POSITIVE_INFINITY, false);
        if (seed == null) {
            return null;
        }
        // The normal is copied and normalised, so the offset is a true distance whatever the
        // normal's length, and seed.normal is left unchanged.
        Vector3 n = new Vector3(seed.normal);
        n.normalize();
        // This is the dot product of p minus the point with the unit normal. For example, p at
        // (0,0,3) over a plane through the origin with normal (0,0,1) gives 3.
        seed.parameter = (p.x - seed.point.x) * n.x + (p.y - seed.point.y) * n.y + (p.z - seed.point.z) * n.z;
        seed.distance = Math.abs(seed.parameter);
        return seed;
    }

    private static void collect(Iterable<?> items, Vector32 p, double radius, List<Point2> near) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            // Nested iterables are searched all the way down, so clouds of clouds count too. Items
            // of other kinds are skipped.
            if (item instanceof Iterable<?> cloud) {
                collect(cloud, p, radius, near);
            } else if (item instanceof org.jogamp.vecmath.Tuple3d t && VectorMath.distance(t, p) <= radius) {
                near.add(new Point2(t));
            } else if (item instanceof org.jogamp.vecmath.Tuple3f t
                    && VectorMath.distance(t.x, t.y, t.z, p.x, p.y, p.z) <= radius) {
                near.add(new Point2(t.x, t.y, t.z));
            }
        }
    }

    public static SeedResult find(List<?> samples, double tolerance, boolean strict) {
        if (samples == null || samples.size() < 3) {
            return null;
        }
        PrincipalFrame frame = PlaneFitter.fitPrincipalFrame(samples, null);
        SeedResult seed = new SeedResult();
        seed.point = frame.origin;
        seed.normal = frame.axes[frame.minIndex];
        // A negative extent is clamped to 0, so the square root gives 0 rather than NaN.
        seed.residual = Math.sqrt(Math.max(0.0, frame.extents[frame.minIndex]));
        if (seed.residual <= tolerance) {
            // The direction is a copy, so changing it leaves the normal as it is. The tolerance
            // bound is inclusive.
            seed.direction = new Vector3(seed.normal);
        } else if (strict) {
            return null;
        }
        return seed;
    }
}
