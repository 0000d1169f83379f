package unnamed;

import Geometry3.Vector3;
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

    /**
     * The plane of the samples (at least three; else null). Its direction is set where the
     * residual is within the tolerance; otherwise, strict gives null and the plane is returned
     * without a direction.
     */
    public static SeedResult find(List<?> samples, double tolerance, boolean strict) {
        if (samples == null || samples.size() < 3) {
            return null;
        }
        PrincipalFrame frame = PlaneFitter.fitPrincipalFrame(samples, null);
        SeedResult seed = new SeedResult();
        seed.point = frame.origin;
        seed.normal = frame.axes[frame.minIndex];
        seed.residual = Math.sqrt(Math.max(0.0, frame.extents[frame.minIndex]));
        if (seed.residual <= tolerance) {
            seed.direction = new Vector3(seed.normal);
        } else if (strict) {
            return null;
        }
        return seed;
    }
}
