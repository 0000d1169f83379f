package c;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A double-precision 4x4 transform. */
public class r extends Matrix4d {

    public r() {
    }

    public r(Matrix4d m) {
        super(m);
    }

    public r(Matrix4f m) {
        super(m);
    }
}
