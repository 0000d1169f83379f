/*
 * Double-precision 4x4 matrix that starts empty, copies another double matrix, or widens a float
 * one.
 */
package Geometry3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A double-precision 4x4 transform. */
public class Matrix4 extends Matrix4d {

    /**
     * Every element starts at zero, not the identity.
     */
    public Matrix4() {
    }

    public Matrix4(Matrix4d m) {
        super(m);
    }

    public Matrix4(Matrix4f m) {
        super(m);
    }
}
