package geometry;

import Geometry3.Tuple3;
import c.PointLike;
import geom.PointSink;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A single-precision point. */
public class Point3 extends Point3f implements Tuple3, PointSink, PointLike, PointSource {

    public Point3() {
    }

    /**
     * Coordinates in x, y, z order with y the elevation, so getCos and getSin read x and z.
     */
    public Point3(float x, float y, float z) {
        super(x, y, z);
    }

    public Point3(Tuple3f t) {
        super(t);
    }

    /**
     * Narrows the double components to float.
     */
    public Point3(Tuple3d t) {
        super(t);
    }

    /** The bearing cosine scaled by the horizontal distance: the x coordinate of the horizontal x-z plane (y is the elevation). */
    public float getCos() {
        return x;
    }

    /** The bearing sine scaled by the horizontal distance: the z coordinate of the horizontal x-z plane (y is the elevation). */
    public float getSin() {
        return z;
    }
}
