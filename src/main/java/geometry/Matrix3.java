/*
 * Double 3x3 matrix that starts as all zeros or copies another one.
 */
package geometry;

import org.jogamp.vecmath.Matrix3d;

/** A double-precision 3x3 matrix. */
public class Matrix3 extends Matrix3d {

    public Matrix3() {
    }

    public Matrix3(Matrix3d m) {
        super(m);
    }
}
