package geometry;

import org.jogamp.vecmath.Point2d;

/** A 2-D point in double precision. */
public class Point extends Point2d {

    /**
     * Starts at the origin, the Point2d default.
     */
    public Point() {
    }
}
