package geometry;

import org.jogamp.vecmath.Point2d;

/** A 2-D point in double precision. */
public class DoublePoint extends Point2d {

    /**
     * Coordinates kept in double precision as given, with no z.
     */
    public DoublePoint(double x, double y) {
        super(x, y);
    }
}
