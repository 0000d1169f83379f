/*
 * Double 4x4 matrix that starts as all zeros, copies another one, or widens a float matrix.
 */
package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A double-precision 4x4 transform. */
public class Matrix2 extends Matrix4d {

    public Matrix2() {
    }

    public Matrix2(Matrix4d m) {
        super(m);
    }

    public Matrix2(Matrix4f m) {
        super(m);
    }
}
