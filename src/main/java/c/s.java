package c;

import geom.Matrix32;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A single-precision 4x4 transform. */
public class s extends Matrix32 {

    public s() {
    }

    public s(Matrix4f m) {
        super(m);
    }

    public s(Matrix4d m) {
        super(m);
    }
}
