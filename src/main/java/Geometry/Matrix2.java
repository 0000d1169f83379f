package Geometry;

/** A double-precision 4x4 transform. */
public class Matrix2 extends geometry.Matrix2 {

    /**
     * Starts as the all-zero matrix that Matrix4d gives, not the identity.
     */
    public Matrix2() {
    }
}
