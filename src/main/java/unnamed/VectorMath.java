package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geom.Tuple;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * Vector and point arithmetic on the vecmath tuples. Double tuples give double results
 * (Point2, Vector32, Vector3), float tuples give float results (Point3, Tuple, Vec).
 */
public final class VectorMath {

    /** Ratio of a scan ring's radius to the half width of the square it covers (its half diagonal). */
    public static double spread = Math.sqrt(2.0);

    /**
     * Lengths at or below this count as zero. It is squared where a squared length is tested, and
     * multiplied by the sizes where a product term is tested, so those tests do not depend on
     * scale.
     */
    private static final double EPSILON = 1e-12;

    private VectorMath() {
    }

    // ---- axes

    public static Vector3 defaultOrigin() {
        // Each call returns a new vector, so callers may change it freely.
        return new Vector3(0.0, 0.0, 0.0);
    }

    public static Vector3 unitX() {
        return new Vector3(1.0, 0.0, 0.0);
    }

    public static Vector3 unitY() {
        return new Vector3(0.0, 1.0, 0.0);
    }

    public static Vector3 unitZ() {
        return new Vector3(0.0, 0.0, 1.0);
    }

    public static Vec zAxis() {
        // The float counterpart of unitZ.
        return new Vec(0.0f, 0.0f, 1.0f);
    }

    // ---- sums and differences

    /** p + v. */
    public static Vector32 add(Tuple3d p, Tuple3d v) {
        // Double inputs give a double result, with no rounding through float.
        return new Vector32(p.x + v.x, p.y + v.y, p.z + v.z);
    }

    /** a - b. */
    public static Vector32 combine(Tuple3d a, Tuple3d b) {
        // a minus b, the reverse order of difference and subtract.
        return new Vector32(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** The vector from a to b (b - a). */
    public static Vec difference(Tuple3f a, Tuple3f b) {
        // b minus a. Float inputs keep a float result.
        return new Vec(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The vector from a to b (b - a). */
    public static Vector3 difference(Tuple3d a, Tuple3d b) {
        return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The vector from a to b (b - a). */
    public static Vector3 subtract(Tuple3d a, Tuple3d b) {
        // Same as difference for doubles: b minus a.
        return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The vector from a to b (b - a). */
    public static Tuple subtract(Tuple3f a, Tuple3f b) {
        // The float differences are widened into a Vector3d before the Tuple is made.
        return new Tuple(new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z));
    }

    /** a - b. */
    public static Tuple vectorBetween(Tuple3f a, Tuple3f b) {
        // a minus b, the reverse of subtract for the same argument types.
        return new Tuple(new Vector3d(a.x - b.x, a.y - b.y, a.z - b.z));
    }

    /** The vector from a to b, or null where they coincide. */
    public static Vector3 offsetBetween(Tuple3f a, Tuple3d b) {
        Vector3 v = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        // Comparing squared lengths avoids a square root. Coincident means within EPSILON in
        // length.
        return v.lengthSquared() > EPSILON * EPSILON ? v : null;
    }

    /** p + s * d. */
    public static Point2 offset(Tuple3d p, Tuple3d d, double s) {
        return new Point2(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    /** p + s * d. */
    public static Point3 offset(Tuple3f p, Tuple3f d, double s) {
        // Worked in double, then narrowed to float for each component.
        return new Point3((float) (p.x + s * d.x), (float) (p.y + s * d.y), (float) (p.z + s * d.z));
    }

    /** p + s * d. */
    public static Vector32 offsetPoint(Tuple3d p, Tuple3f d, double s) {
        // Mixed precision: the float direction is widened, and the result is double.
        return new Vector32(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    /** p + s * v. */
    public static Point2 translate(Tuple3d p, Tuple3d v, double s) {
        // Same as offset for double tuples.
        return offset(p, v, s);
    }

    public static Point3 midpoint(Tuple3f a, Tuple3f b) {
        // Float arithmetic throughout, unlike the double overload.
        return new Point3((a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f, (a.z + b.z) * 0.5f);
    }

    public static Point2 midpoint(Tuple3d a, Tuple3d b) {
        return new Point2((a.x + b.x) * 0.5, (a.y + b.y) * 0.5, (a.z + b.z) * 0.5);
    }

    // ---- directions

    /** The unit vector from a to b, or null where they coincide. */
    public static Vector3 direction(Tuple3d a, Tuple3d b) {
        // Null, not a zero vector, when b lies within EPSILON of a; callers must check for it.
        return unit(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The unit vector from a to b, or null where they coincide. */
    public static Tuple direction(Tuple3f a, Tuple3f b) {
        Vector3 v = unit(b.x - a.x, b.y - a.y, b.z - a.z);
        return v == null ? null : new Tuple(v);
    }

    /** The unit vector of a - b, or null where they coincide. */
    public static Tuple unitDirection(Tuple3f a, Tuple3f b) {
        // Points along a minus b, the reverse of direction.
        Vector3 v = unit(a.x - b.x, a.y - b.y, a.z - b.z);
        return v == null ? null : new Tuple(v);
    }

    /** The unit vector from (x1, y1, z1) to (x2, y2, z2), or null where they coincide. */
    public static Vector3 directionBetween(double x1, double y1, double z1, double x2, double y2, double z2) {
        return unit(x2 - x1, y2 - y1, z2 - z1);
    }

    /** The unit vector from a to b; the zero vector where they coincide. */
    public static Vector3 directionTo(Tuple3d a, Tuple3d b) {
        Vector3 v = unit(b.x - a.x, b.y - a.y, b.z - a.z);
        // Gives the zero vector instead of null, so callers need no null check but cannot assume
        // unit length.
        return v == null ? new Vector3() : v;
    }

    /** Normalizes v in place; false (v unchanged) where it has no length. */
    public static boolean tryNormalize(Vector3d v) {
        double len = v.length();
        // The negated test also rejects NaN. An infinite length is rejected because scaling by
        // 1/len would give zeros or NaN.
        if (!(len > EPSILON) || Double.isInfinite(len)) {
            return false;
        }
        v.scale(1.0 / len);
        return true;
    }

    // ---- products

    public static Vector3 cross(Tuple3d a, Tuple3d b) {
        // Right-handed: cross(unitX, unitY) gives unitZ.
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static Vector3 cross(Tuple3f a, Tuple3d b) {
        // The float components of a are widened to double before multiplying.
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static Vector3f cross(Vector3f a, Vector3f b) {
        // All float, so the precision is only that of float.
        return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static Tuple cross(Tuple a, Tuple b) {
        // Each product is taken in double before subtracting.
        return new Tuple(new Vector3d((double) a.y * b.z - (double) a.z * b.y,
                (double) a.z * b.x - (double) a.x * b.z, (double) a.x * b.y - (double) a.y * b.x));
    }

    /** a x b, normalized on request (left as is where it has no length). */
    public static Vector3 cross(Tuple3d a, Tuple3d b, boolean normalize) {
        Vector3 v = cross(a, b);
        if (normalize) {
            // The result of tryNormalize is ignored: parallel inputs give a zero vector back as it
            // is.
            tryNormalize(v);
        }
        return v;
    }

    /** a x b, normalized on request (left as is where it has no length). */
    public static Vector3 cross(Tuple3f a, Tuple3d b, boolean normalize) {
        Vector3 v = cross(a, b);
        if (normalize) {
            tryNormalize(v);
        }
        return v;
    }

    public static float dot(Tuple3f a, Tuple3f b) {
        // Summed in float.
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static double dot(Tuple3d a, Tuple3d b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static double dotVec(Tuple3d a, Tuple3d b) {
        // Same as dot for doubles.
        return dot(a, b);
    }

    public static double dotProduct(double ax, double ay, double az, double bx, double by, double bz) {
        return ax * bx + ay * by + az * bz;
    }

    public static double dotComponents(double ax, double ay, double az, double bx, double by, double bz) {
        // Same as dotProduct.
        return ax * bx + ay * by + az * bz;
    }

    /** The cosine of the angle between (p - c) and the axis a; 0 where either has no length. */
    public static double cosAngle(double cx, double cy, double cz, double px, double py, double pz,
            double ax, double ay, double az) {
        double vx = px - cx;
        double vy = py - cy;
        double vz = pz - cz;
        // Product of both lengths, so neither vector needs to be unit.
        double n = Math.sqrt(vx * vx + vy * vy + vz * vz) * Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero-length vector gives 0, as if perpendicular. Example: p - c = (1,1,0) and a =
        // (1,0,0) give 1 / (sqrt 2 * 1), about 0.707.
        return n > EPSILON ? (vx * ax + vy * ay + vz * az) / n : 0.0;
    }

    // ---- distances

    public static double distance(Tuple3d a, Tuple3d b) {
        return distance(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static double distance(Tuple3f a, Tuple3f b) {
        // Float components are widened, so the distance is a double.
        return distance(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static double distanceBetween(Tuple3d a, Tuple3d b) {
        // Same as distance.
        return distance(a, b);
    }

    public static double distanceTo(Tuple3d a, Tuple3d b) {
        // Same as distance.
        return distance(a, b);
    }

    /** The length of the segment from a to b. */
    public static double length(Tuple3f a, Tuple3f b) {
        // Same as distance for floats.
        return distance(a, b);
    }

    /** The signed distance of p from the plane through q with normal n. */
    public static double planeDistance(double px, double py, double pz, double qx, double qy, double qz,
            double nx, double ny, double nz) {
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero normal defines no plane, so the unsigned distance from p to q is returned
        // instead.
        if (len == 0.0) {
            return distance(px, py, pz, qx, qy, qz);
        }
        // Positive on the side the normal points to. Example: p (0,0,5), q at the origin, n
        // (0,0,2): 10 / 2 = 5.
        return ((px - qx) * nx + (py - qy) * ny + (pz - qz) * nz) / len;
    }

    /** The signed distance of p from the plane through q with normal n. */
    public static double pointPlaneDistance(double px, double py, double pz, double qx, double qy, double qz,
            double nx, double ny, double nz) {
        // Same as planeDistance.
        return planeDistance(px, py, pz, qx, qy, qz, nx, ny, nz);
    }

    // ---- projections and intersections

    /** Where the line through p along d meets the plane through o with normal n; null where parallel. */
    public static Vector32 intersectPlane(Tuple3d o, Tuple3d n, Tuple3d p, Tuple3d d) {
        double[] r = intersectPlane(o.x, o.y, o.z, n.x, n.y, n.z, p.x, p.y, p.z, d.x, d.y, d.z);
        return r == null ? null : new Vector32(r[0], r[1], r[2]);
    }

    /** Where the line through p along d meets the plane through o with normal n; null where parallel. */
    public static Point3 intersectPlane(Tuple3f o, Tuple3f n, Tuple3f p, Tuple3f d) {
        double[] r = intersectPlane(o.x, o.y, o.z, n.x, n.y, n.z, p.x, p.y, p.z, d.x, d.y, d.z);
        // Worked in double and narrowed to float at the end.
        return r == null ? null : new Point3((float) r[0], (float) r[1], (float) r[2]);
    }

    /** Projects the point p along d onto the plane through o with normal n; null where d is parallel to it. */
    public static Vector32 projectOnPlane(Tuple3d o, Tuple3d n, Tuple3f p, Tuple3d d) {
        // Same as intersectPlane, with the float point p widened.
        double[] r = intersectPlane(o.x, o.y, o.z, n.x, n.y, n.z, p.x, p.y, p.z, d.x, d.y, d.z);
        return r == null ? null : new Vector32(r[0], r[1], r[2]);
    }

    /**
     * The orthogonal projection of p onto the plane through o with normal n. With unitNormal
     * the normal is taken as unit length, otherwise its length is divided out.
     */
    public static Point3 projectOntoPlane(Tuple3f o, Tuple3f p, Tuple3f n, boolean unitNormal) {
        // With unitNormal the normal must really be unit. Otherwise p moves by its squared length
        // times too much.
        double nn = unitNormal ? 1.0 : (double) n.x * n.x + (double) n.y * n.y + (double) n.z * n.z;
        // A zero normal gives a new point at p.
        if (nn == 0.0) {
            return new Point3(p);
        }
        // t is p's offset along n in units of n. Example: o at the origin, n (0,0,1), p (1,2,3): t
        // = 3, result (1,2,0).
        double t = ((p.x - o.x) * (double) n.x + (p.y - o.y) * (double) n.y + (p.z - o.z) * (double) n.z) / nn;
        return new Point3((float) (p.x - t * n.x), (float) (p.y - t * n.y), (float) (p.z - t * n.z));
    }

    /**
     * The orthogonal projection of p onto the line through o along d. With unitDirection the
     * direction is taken as unit length, otherwise its length is divided out.
     */
    public static Point2 projectOntoLine(Tuple3d p, Tuple3f o, Tuple3d d, boolean unitDirection) {
        // A zero direction gives t = 0, so the result is o.
        double t = lineParameter(p.x, p.y, p.z, o.x, o.y, o.z, d.x, d.y, d.z, unitDirection);
        return new Point2(o.x + t * d.x, o.y + t * d.y, o.z + t * d.z);
    }

    /** The projection of the point p onto the line through o along dir (axis gives the axis being snapped to). */
    public static Point2 snapToAxis(Tuple3d p, Tuple3f axis, Tuple3f o, Tuple3f dir) {
        // Projects onto the line through o along dir; dir need not be unit.
        double t = lineParameter(p.x, p.y, p.z, o.x, o.y, o.z, dir.x, dir.y, dir.z, false);
        return new Point2(o.x + t * dir.x, o.y + t * dir.y, o.z + t * dir.z);
    }

    /** The projection of the point p onto the line through o along axis (dir gives the direction it moves in). */
    public static Point3 snapPointToAxis(Tuple3f o, Tuple3f axis, Tuple3f p, Tuple3f dir) {
        // Projects onto the line through o along axis; axis need not be unit.
        double t = lineParameter(p.x, p.y, p.z, o.x, o.y, o.z, axis.x, axis.y, axis.z, false);
        return new Point3((float) (o.x + t * axis.x), (float) (o.y + t * axis.y), (float) (o.z + t * axis.z));
    }

    /**
     * The point of the second line (p2 + t d2) nearest to the first line (p1 + s d1); null where
     * the lines are parallel. With segment, t is kept in [0, 1].
     */
    public static Point3 closestPoint(Tuple3f p1, Tuple3f d1, Tuple3f p2, Tuple3f d2, boolean segment) {
        // st[0] is the parameter on the first line and st[1] the one on the second.
        double[] st = closestParameters(p1.x, p1.y, p1.z, d1.x, d1.y, d1.z, p2.x, p2.y, p2.z, d2.x, d2.y, d2.z);
        if (st == null) {
            return null;
        }
        // t is clamped to the segment's ends. s is not worked out again for the clamped t.
        double t = segment ? Math.max(0.0, Math.min(1.0, st[1])) : st[1];
        return new Point3((float) (p2.x + t * d2.x), (float) (p2.y + t * d2.y), (float) (p2.z + t * d2.z));
    }

    /**
     * Where the line through p1 along d1 meets the line through p2 along d2: the midpoint of
     * their nearest points (the crossing itself where they cross); null where they are parallel.
     */
    public static Point2 intersectLines(Tuple3f p1, Tuple3d d1, Tuple3d p2, Tuple3d d2) {
        double[] st = closestParameters(p1.x, p1.y, p1.z, d1.x, d1.y, d1.z, p2.x, p2.y, p2.z, d2.x, d2.y, d2.z);
        if (st == null) {
            return null;
        }
        double s = st[0];
        double t = st[1];
        // Mean of the two nearest points. For lines that cross, both are the crossing.
        return new Point2(0.5 * (p1.x + s * d1.x + p2.x + t * d2.x), 0.5 * (p1.y + s * d1.y + p2.y + t * d2.y),
                0.5 * (p1.z + s * d1.z + p2.z + t * d2.z));
    }

    // ---- numbers and angles

    /** Rounds to millimetres (three decimals). */
    public static double round(double value) {
        // Example: 2.34567 becomes 2.346. Math.round returns a long, so magnitudes beyond about
        // 9.2e15 saturate.
        return Math.round(value * 1000.0) / 1000.0;
    }

    /** A rotation in radians shown in degrees, in [0, 360). */
    public static double toDisplayAngle(double radians) {
        // % keeps the sign of the dividend, hence the correction. Example: -pi/2 gives -90, then
        // 270.
        double degrees = Math.toDegrees(radians) % 360.0;
        return degrees < 0.0 ? degrees + 360.0 : degrees;
    }

    /** A rotation in radians brought into [-pi, pi). */
    public static double toRotationAngle(double radians) {
        // Shifting by pi puts the wrap at the range's ends. Example: 3pi/2 gives 5pi/2 % 2pi =
        // pi/2, then -pi/2. pi itself maps to -pi.
        double a = (radians + Math.PI) % (2.0 * Math.PI);
        if (a < 0.0) {
            a += 2.0 * Math.PI;
        }
        return a - Math.PI;
    }

    // ---- internals

    private static Vector3 unit(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        // Also rejects NaN, since NaN > EPSILON is false.
        if (!(len > EPSILON) || Double.isInfinite(len)) {
            return null;
        }
        return new Vector3(x / len, y / len, z / len);
    }

    private static double lineParameter(double px, double py, double pz, double ox, double oy, double oz,
            double dx, double dy, double dz, boolean unitDirection) {
        // dd is the squared length of d; with unitDirection it is taken to be 1.
        double dd = unitDirection ? 1.0 : dx * dx + dy * dy + dz * dz;
        // A zero direction gives parameter 0, which puts the projection on o.
        if (dd == 0.0) {
            return 0.0;
        }
        return ((px - ox) * dx + (py - oy) * dy + (pz - oz) * dz) / dd;
    }

    private static double[] intersectPlane(double ox, double oy, double oz, double nx, double ny, double nz,
            double px, double py, double pz, double dx, double dy, double dz) {
        double denom = nx * dx + ny * dy + nz * dz;
        // The product of both lengths makes the parallel test a test on the cosine between n and
        // d, not on their raw sizes.
        double scale = Math.sqrt((nx * nx + ny * ny + nz * nz) * (dx * dx + dy * dy + dz * dz));
        // Null when that cosine is within EPSILON of zero, when either vector is zero, or when NaN
        // appears.
        if (!(Math.abs(denom) > EPSILON * scale) || scale == 0.0) {
            return null;
        }
        // t solves n·(p + t d - o) = 0. Example: o at the origin, n (0,0,1), p (0,0,5), d
        // (0,0,-1): t = 5, point at the origin.
        double t = (nx * (ox - px) + ny * (oy - py) + nz * (oz - pz)) / denom;
        return new double[] {px + t * dx, py + t * dy, pz + t * dz};
    }

    /* The parameters s, t of the nearest points p1 + s d1 and p2 + t d2 of two lines; null where parallel. */
    private static double[] closestParameters(double p1x, double p1y, double p1z, double d1x, double d1y, double d1z,
            double p2x, double p2y, double p2z, double d2x, double d2y, double d2z) {
        double wx = p1x - p2x;
        double wy = p1y - p2y;
        double wz = p1z - p2z;
        double a = d1x * d1x + d1y * d1y + d1z * d1z;
        double b = d1x * d2x + d1y * d2y + d1z * d2z;
        double c = d2x * d2x + d2y * d2y + d2z * d2z;
        double d = d1x * wx + d1y * wy + d1z * wz;
        double e = d2x * wx + d2y * wy + d2z * wz;
        // a c - b² equals |d1|²|d2|² times the squared sine of the angle; below EPSILON times a c
        // the lines count as parallel.
        double denom = a * c - b * b;
        if (!(denom > EPSILON * a * c) || a == 0.0 || c == 0.0) {
            return null;
        }
        // The closed form for the nearest points: s = (b e - c d) / denom and t = (a e - b d) /
        // denom.
        return new double[] {(b * e - c * d) / denom, (a * e - b * d) / denom};
    }
}
