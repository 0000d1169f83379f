package c;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** A double-precision vector. */
public class E extends Vector3d {

    public E(double x, double y, double z) {
        super(x, y, z);
    }

    public E(Tuple3d t) {
        super(t);
    }

    public E(Tuple3f t) {
        super(t);
    }
}
