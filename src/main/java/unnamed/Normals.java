package unnamed;

import geom.Tuple;

import org.jogamp.vecmath.Vector3d;

/** Normals stored at a given precision. */
public final class Normals {

    private Normals() {
    }

    /**
     * The unit normal (x, y, z) as stored with the given number of bits per component: each
     * component is rounded to a step of 1 / (2^(bits-1) - 1), and the result is made unit length again.
     */
    public static Tuple encode(double x, double y, double z, int bits) {
        // For 8 bits there are 127 steps, so 0.5 becomes 64/127 ≈ 0.504 before normalizing. bits
        // must be at least 2; with 1, steps is 0 and every component becomes NaN.
        double steps = (1 << (bits - 1)) - 1;
        Vector3d n = new Vector3d(Math.rint(x * steps) / steps, Math.rint(y * steps) / steps, Math.rint(z * steps) / steps);
        // A vector that rounds to zero stays zero, since normalizing it would divide by zero.
        if (n.lengthSquared() > 0.0) {
            n.normalize();
        }
        return new Tuple(n);
    }
}
