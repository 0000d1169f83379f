package c;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A single-precision vector. */
public class F extends Vector3f {

    public F() {
    }

    public F(float x, float y, float z) {
        super(x, y, z);
    }

    public F(Tuple3f t) {
        super(t);
    }

    public F(Tuple3d t) {
        super(t);
    }
}
