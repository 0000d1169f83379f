package c;

import org.jogamp.vecmath.Matrix4d;

/** A double-precision 4x4 transform. */
public class Matrix extends Matrix4d {

    public Matrix() {
    }

    /**
     * Copies the elements; later changes to m do not reach this matrix.
     */
    public Matrix(Matrix4d m) {
        super(m);
    }
}
