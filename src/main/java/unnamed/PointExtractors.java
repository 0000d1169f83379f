package unnamed;

import geom.PointSink;
import geometry.PointSource;

import java.util.List;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Reads the coordinates of the samples of a list into a double[3]. The reader is chosen by
 * the kind of the list's first sample; it answers false for a sample it cannot read.
 */
public final class PointExtractors {

    private PointExtractors() {
    }

    /** The reader for the samples of the list; null where the list is empty or its samples are not points. */
    public static BiPredicate<Object, double[]> forList(List<?> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Only the first sample picks the reader. A later sample of another kind makes it answer
        // false rather than throw.
        Object first = list.get(0);
        if (first instanceof Tuple3d) {
            return (sample, p) -> {
                if (!(sample instanceof Tuple3d t)) {
                    return false;
                }
                p[0] = t.x;
                p[1] = t.y;
                p[2] = t.z;
                return true;
            };
        }
        if (first instanceof Tuple3f) {
            return (sample, p) -> {
                if (!(sample instanceof Tuple3f t)) {
                    return false;
                }
                // The float coordinates widen to double without loss.
                p[0] = t.x;
                p[1] = t.y;
                p[2] = t.z;
                return true;
            };
        }
        if (first instanceof Feature) {
            return (sample, p) -> {
                if (!(sample instanceof Feature f)) {
                    return false;
                }
                p[0] = f.getX();
                p[1] = f.getY();
                p[2] = f.getZ();
                return true;
            };
        }
        // PointSource and PointSink share one reader, so a list mixing the two is read whole.
        if (first instanceof PointSource || first instanceof PointSink) {
            return (sample, p) -> {
                if (sample instanceof PointSource s) {
                    p[0] = s.getX();
                    p[1] = s.getY();
                    p[2] = s.getZ();
                    return true;
                }
                if (sample instanceof PointSink s) {
                    p[0] = s.getX();
                    p[1] = s.getY();
                    p[2] = s.getZ();
                    return true;
                }
                return false;
            };
        }
        // A first sample of any other kind gives no reader.
        return null;
    }
}
