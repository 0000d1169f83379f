package c;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A single-precision point. */
public class x extends Point3f {

    public x() {
    }

    public x(float x, float y, float z) {
        super(x, y, z);
    }

    public x(Tuple3f t) {
        super(t);
    }

    public x(Tuple3d t) {
        super(t);
    }
}
