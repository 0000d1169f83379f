/*
 * Float 4x4 matrix that adds nothing to Matrix32: a default one is all zeros, and a double source
 * is rounded to float.
 */
package geometry;

import geom.Matrix32;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A single-precision 4x4 transform. */
public class Matrix42 extends Matrix32 {

    public Matrix42() {
    }

    public Matrix42(Matrix4d m) {
        super(m);
    }

    public Matrix42(Matrix4f m) {
        super(m);
    }
}
