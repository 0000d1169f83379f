package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geometry.Point2;
import geometry.Point3;

import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Converts between the survey's coordinates (x, y on the ground, z up) and the scene's
 * (x, y up, z): the scene point of (x, y, z) is (x, z, y), and back alike. Also applies
 * transforms to points, maps scene points to the ground plane (x, z, 1) and back, and
 * writes coordinates as text.
 */
public final class CoordinateConverter {

    /** The survey-to-scene transform. */
    public static final c.Matrix BASE = new c.Matrix(swap());

    /** The survey-to-scene transform. */
    public static final Geometry.Matrix2 TRANSFORM = new Geometry.Matrix2();

    static {
        // swap returns a new matrix on each call, so BASE and TRANSFORM share nothing.
        TRANSFORM.set(swap());
    }

    private CoordinateConverter() {
    }

    /** The scene vector of survey coordinates. */
    /**
     * The transform of the transform dialog: scaled about the origin, then moved by the values (relative) or to them
     * from the position (absolute); the formats of the model are its own, so they change nothing.
     */
    public static Geometry3.Matrix4 buildTransform(boolean relative, Vector32 position, Vector3 values, Vector3 origin,
            Vector3 scale, MapModel model, Option target, Option source) {
        // Absolute mode subtracts the position, so that point lands on the values: position
        // (1,2,3) and values (4,4,4) give move (3,2,1).
        Vector3 move = new Vector3(values);
        if (!relative) {
            move.sub(position);
        }
        return AngleConverter.buildTransform(move.x, move.y, move.z, 0, origin.x, origin.y, origin.z, 0, 0, 0, scale.x,
                scale.y, scale.z);
    }

    public static Vector3 toWorld(double x, double y, double z) {
        // The swap is its own inverse, so toWorld and toLocal share a formula: (1,2,3) becomes
        // (1,3,2), then (1,2,3) again.
        return new Vector3(x, z, y);
    }

    /** The survey coordinates of a scene vector. */
    public static Vector3 toLocal(double x, double y, double z) {
        return new Vector3(x, z, y);
    }

    /** The survey coordinates of a scene point. */
    public static Vector3d convert(double x, double y, double z) {
        return new Vector3d(x, z, y);
    }

    /** A scene transform in survey coordinates (and back alike). */
    public static Matrix4d convert(Matrix4d m) {
        // S·M·S with S its own inverse; converting twice gives the original matrix back.
        Matrix4d s = swap();
        Matrix4d result = new Matrix4d(s);
        result.mul(m);
        result.mul(s);
        return result;
    }

    /** The point moved by the transform (unchanged for none). */
    public static Point2 convert(Tuple3d p, Matrix4d m) {
        // Works on a copy, so the caller's tuple is unchanged. Point3d takes the translation as
        // well.
        Point3d q = new Point3d(p);
        if (m != null) {
            m.transform(q);
        }
        return new Point2(q);
    }

    /** The point moved by the transform (unchanged for none). */
    public static Point2 convert(Tuple3d p, Matrix4f m) {
        // A float matrix is widened to double.
        return convert(p, m == null ? null : new Matrix4d(m));
    }

    /** The scene point of survey coordinates. */
    public static Point3 normalizePoint(Tuple3f p) {
        return new Point3(p.x, p.z, p.y);
    }

    /** A scene point on the ground plane, as homogeneous plane coordinates (x, z, 1). */
    public static Vector32 normalizeVector(Tuple3d p) {
        // Drops the height y: (2, 5, 7) gives (2, 7, 1).
        return new Vector32(p.x, p.z, 1.0);
    }

    /** The scene point (at height 0) of homogeneous plane coordinates (x, z, 1). */
    public static Vector32 denormalizeVector(Tuple3d v) {
        // The third component is not divided by, so it must be 1: (2, 7, 1) gives (2, 0, 7).
        return new Vector32(v.x, 0.0, v.y);
    }

    // ---- text

    public static String format(Tuple3d p) {
        return formatPoint(p.x, p.y, p.z).toString();
    }

    public static StringBuilder formatPoint(double x, double y, double z) {
        // Locale.US keeps '.' as the decimal mark, so it can't clash with the comma separator.
        // (1.23456, 0, -2) gives "1.235, 0.000, -2.000".
        return new StringBuilder(String.format(Locale.US, "%.3f, %.3f, %.3f", x, y, z));
    }

    /** The transform's translation and/or its rotation (Euler angles in degrees) as text. */
    public static String describe(Matrix4f m, boolean translation, boolean rotation) {
        StringBuilder sb = new StringBuilder();
        if (translation) {
            // m03, m13 and m23 are the translation column.
            sb.append(formatPoint(m.m03, m.m13, m.m23));
        }
        if (rotation) {
            double[] angles = AngleConverter.toAngles(new Matrix4d(m));
            // "; " only when both parts are written.
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(formatPoint(Math.toDegrees(angles[0]), Math.toDegrees(angles[1]), Math.toDegrees(angles[2])));
        }
        return sb.toString();
    }

    private static Matrix4d swap() {
        // Swapping the y and z rows gives determinant -1: a reflection, so handedness flips
        // between the two systems.
        return new Matrix4d(1.0, 0.0, 0.0, 0.0,
                0.0, 0.0, 1.0, 0.0,
                0.0, 1.0, 0.0, 0.0,
                0.0, 0.0, 0.0, 1.0);
    }
}
