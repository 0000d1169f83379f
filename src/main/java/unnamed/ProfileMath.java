package unnamed;

import Geometry3.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The radius of a sphere touching a surface point, from the surface around it. With w the step
 * from the point to a feature and h its height w . n along the direction n, the features of a
 * sphere of radius R behind the point (centre at point - R n) satisfy |w|^2 + 2 R h = 0.
 */
public final class ProfileMath {

    /** A profile that is flat (no height spread), one that bends away from the direction, one that bends towards it. */
    public static final int FLAT = 0;
    public static final int AWAY = 1;
    public static final int TOWARDS = 2;

    private ProfileMath() {
    }

    /**
     * The profile of the features seen from the point along the direction: x = sum h |w|^2,
     * y = sum h^2, z = the least-squares radius -x / (2 y) where it is positive (0 otherwise).
     */
    public static Vector3 estimate(Tuple3d point, Tuple3d direction, List<? extends Feature> features) {
        double x = 0.0;
        double y = 0.0;
        for (Feature f : features) {
            double wx = f.getX() - point.x;
            double wy = f.getY() - point.y;
            double wz = f.getZ() - point.z;
            double h = wx * direction.x + wy * direction.y + wz * direction.z;
            x += h * (wx * wx + wy * wy + wz * wz);
            y += h * h;
        }
        // With no features, or all at height 0, y is 0 and the radius is 0. E.g. a feature at w =
        // (0,0,-2) with n = (0,0,1): h = -2, x = -8, y = 4, radius = 8 / 8 = 1.
        double radius = y > 0.0 ? -x / (2.0 * y) : 0.0;
        // A radius of zero or less is given as 0; x and y are kept so classify can still tell the
        // bend.
        return new Vector3(x, y, radius > 0.0 ? radius : 0.0);
    }

    /** How the profile of estimate bends: FLAT, AWAY (the direction points out of the sphere) or TOWARDS. */
    public static int classify(double x, double y) {
        // Written as !(y > 0) so that a NaN y also counts as flat.
        if (!(y > 0.0)) {
            return FLAT;
        }
        // A positive x gives a negative radius, so the surface bends towards the direction.
        return x > 0.0 ? TOWARDS : AWAY;
    }
}
