package geometry;

import org.jogamp.vecmath.Point2i;

/** A 2-D point in pixels. */
public class IntPoint extends Point2i {

    /**
     * Starts at (0, 0), the Point2i default.
     */
    public IntPoint() {
    }
}
