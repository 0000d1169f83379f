/*
 * A single-precision vecmath Vector3f, made from three floats or copied from a float or double
 * tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A single-precision vector. */
public class Vec extends Vector3f {

    public Vec(float x, float y, float z) {
        super(x, y, z);
    }

    public Vec(Tuple3f t) {
        super(t);
    }

    public Vec(Tuple3d t) {
        super(t);
    }
}
