package geometry;

import org.jogamp.vecmath.Matrix4d;

/** A double-precision 4x4 transform. */
public class AffineMatrix extends Matrix4d {

    /**
     * Starts all zero, as Matrix4d does; setIdentity gives a transform that changes nothing.
     */
    public AffineMatrix() {
    }
}
