/*
 * Double direction vector that can be used as a Tuple3 or a Direction, and whose Direction getters
 * come from Vector3d.
 */
package Geometry3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import geom.Direction;

/** A double-precision direction vector. */
public class Vector3 extends Vector3d implements Tuple3, Direction {

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3(Tuple3d t) {
        super(t);
    }

    /**
     * Each float coordinate is widened to double.
     */
    public Vector3(Tuple3f t) {
        super(t);
    }
}
