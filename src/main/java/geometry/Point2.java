package geometry;

import Geometry3.Vector32;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A double-precision point. */
public class Point2 extends Vector32 implements Coordinate {

    public Point2() {
    }

    /**
     * Arguments keep the x, y, z order, so the height is the second one.
     */
    public Point2(double x, double y, double z) {
        super(x, y, z);
    }

    public Point2(Tuple3d t) {
        super(t);
    }

    public Point2(Tuple3f t) {
        super(t);
    }

    /** The height of the point: its y, the up axis of the 3D view. */
    public double getHeight() {
        return y;
    }
}
