/*
 * Float 4x4 matrix that starts as all zeros, copies a float matrix, or narrows a double one.
 */
package geom;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A single-precision 4x4 transform. */
public class Matrix32 extends Matrix4f {

    public Matrix32() {
    }

    public Matrix32(Matrix4f m) {
        super(m);
    }

    /**
     * Each double element is rounded to float.
     */
    public Matrix32(Matrix4d m) {
        super(m);
    }
}
