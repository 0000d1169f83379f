package c;

import org.jogamp.vecmath.Matrix3f;

/** A single-precision 3x3 matrix. */
public class q extends Matrix3f {

    public q() {
    }
}
