/*
 * Single-precision 4x4 matrix that adds nothing to Matrix32, so a double source is narrowed to
 * float.
 */
package c;

import geom.Matrix32;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A single-precision 4x4 transform. */
public class Matrix4 extends Matrix32 {

    public Matrix4() {
    }

    public Matrix4(Matrix4f m) {
        super(m);
    }

    public Matrix4(Matrix4d m) {
        super(m);
    }
}
