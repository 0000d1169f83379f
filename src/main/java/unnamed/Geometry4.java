package unnamed;

import Geometry3.Matrix4;

import org.jogamp.vecmath.Matrix4d;

/** Converts scene transforms for export. */
public final class Geometry4 {

    private Geometry4() {
    }

    /** The transform in survey coordinates (x, y on the ground, z up), see CoordinateConverter. */
    public static Matrix4 convert(Matrix4d m) {
        // A copy is converted, so the caller's matrix is left as it was.
        return new Matrix4(CoordinateConverter.convert(new Matrix4d(m)));
    }
}
