/*
 * Double-precision point that can be used as a Tuple3 or a Position2, built at the origin, from
 * three values, from an array or from another tuple.
 */
package Geometry3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import geom.Position2;

/** A double-precision point. */
public class Vector32 extends Point3d implements Tuple3, Position2 {

    public Vector32() {
    }

    public Vector32(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * Takes the array's first three entries as x, y and z.
     */
    public Vector32(double[] p) {
        super(p);
    }

    public Vector32(Tuple3d t) {
        super(t);
    }

    public Vector32(Tuple3f t) {
        super(t);
    }
}
