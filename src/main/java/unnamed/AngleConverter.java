package unnamed;

import Geometry3.Matrix4;
import Geometry3.Vector32;
import geom.Matrix32;
import geom.Position2;
import geometry.Matrix2;
import geometry.Matrix3;
import geometry.Matrix42;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Transform matrices: products, inverses, Euler angles, rotations, translations, their
 * text form and their binary form (16 floats, row by row).
 */
public final class AngleConverter {

    private AngleConverter() {
    }

    // ---- products (the first matrix is applied last)

    /** The product of the matrices, leaving out the null ones (the identity where all are null). */
    public static Matrix2 combine(Matrix2[] matrices) {
        return new Matrix2(product(matrices));
    }

    /** The product of the matrices, leaving out the null ones (the identity where all are null). */
    public static Matrix42 combine(Matrix42[] matrices) {
        return new Matrix42(product(matrices));
    }

    /** The product of the matrices, leaving out the null ones (the identity where all are null). */
    public static c.Matrix combine(c.Matrix[] matrices) {
        return new c.Matrix(product(matrices));
    }

    /** The product of the matrices (double or float ones), leaving out the null ones. */
    public static Matrix2 combine(Object[] matrices) {
        // Elements that are neither Matrix4d nor Matrix4f are skipped like nulls.
        return new Matrix2(product(matrices));
    }

    public static Matrix2 multiply(Matrix2[] matrices) {
        return new Matrix2(product(matrices));
    }

    public static Matrix4d multiply(Matrix4d[] matrices) {
        return new Matrix4d(product(matrices));
    }

    public static Matrix4d identity() {
        Matrix4d m = new Matrix4d();
        // A new Matrix4d is all zeros, so the identity must be set.
        m.setIdentity();
        return m;
    }

    // ---- inverses

    public static Matrix3 invert(Matrix3 m) {
        Matrix3 inverse = new Matrix3(m);
        inverse.invert();
        return inverse;
    }

    public static Matrix4d invert(Matrix4d m) {
        // Inverts a copy, so m is unchanged; a singular m makes invert throw.
        Matrix4d inverse = new Matrix4d(m);
        inverse.invert();
        return inverse;
    }

    /** The inverse of a system matrix (the matrix that solves it). */
    public static Matrix4 normalize(Matrix4 m) {
        Matrix4 inverse = new Matrix4(m);
        inverse.invert();
        return inverse;
    }

    // ---- building transforms

    /** The transform with the given axes as columns and the origin as translation. */
    public static Matrix4 toMatrix(Tuple3d axisX, Tuple3d axisY, Tuple3d axisZ, Tuple3d origin) {
        Matrix4 m = new Matrix4();
        // Identity first, so the bottom row stays 0 0 0 1.
        m.setIdentity();
        // The axes go in as columns, so the matrix maps local coordinates into the frame.
        m.m00 = axisX.x;
        m.m10 = axisX.y;
        m.m20 = axisX.z;
        m.m01 = axisY.x;
        m.m11 = axisY.y;
        m.m21 = axisY.z;
        m.m02 = axisZ.x;
        m.m12 = axisZ.y;
        m.m22 = axisZ.z;
        m.m03 = origin.x;
        m.m13 = origin.y;
        m.m23 = origin.z;
        return m;
    }

    /**
     * The transform that moves a point by the initial offset, scales it (per axis) and turns it
     * by the angle (radians, about the vertical z axis) around the pivot, then moves it by the
     * translation: p' = t + o + Rz(angle) * S * (p + i - o).
     */
    public static Matrix4 buildTransform(double tx, double ty, double tz, double angle, double ox, double oy,
            double oz, double ix, double iy, double iz, double sx, double sy, double sz) {
        // Builds Rz * S * shift, where shift moves by i - o. For example, with p = 0, i = 0, o =
        // (1, 0, 0), angle π/2, unit scale and t = 0: p + i - o = (-1, 0, 0), rotated to (0, -1,
        // 0), plus o gives (1, -1, 0).
        Matrix4d rs = new Matrix4d();
        rs.rotZ(angle);
        Matrix4d s = new Matrix4d();
        s.setIdentity();
        s.m00 = sx;
        s.m11 = sy;
        s.m22 = sz;
        // Scale is applied before rotation, in coordinates relative to the pivot.
        rs.mul(s);
        Matrix4d shift = new Matrix4d();
        shift.setIdentity();
        shift.m03 = ix - ox;
        shift.m13 = iy - oy;
        shift.m23 = iz - oz;
        rs.mul(shift);
        // Added after the products, so the pivot and the translation are neither rotated nor
        // scaled.
        rs.m03 += tx + ox;
        rs.m13 += ty + oy;
        rs.m23 += tz + oz;
        return new Matrix4(rs);
    }

    /** The rotation by the angle (radians) about the axis, applied to the frame with the given axes. */
    public static Matrix2 rotation(Tuple3d axis, double angle, Tuple3d axisX, Tuple3d axisY, Tuple3d axisZ) {
        Matrix4d rotation = new Matrix4d();
        rotation.set(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
        Matrix4d frame = new Matrix4d();
        frame.setIdentity();
        frame.setColumn(0, axisX.x, axisX.y, axisX.z, 0.0);
        frame.setColumn(1, axisY.x, axisY.y, axisY.z, 0.0);
        frame.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0.0);
        // The rotation applies after the frame: result = R * F.
        rotation.mul(frame);
        return new Matrix2(rotation);
    }

    // ---- translations

    public static Vector32 getTranslation(Matrix4d m) {
        // The translation is the fourth column (m03, m13, m23).
        return new Vector32(m.m03, m.m13, m.m23);
    }

    public static void setTranslation(Matrix4d m, Position2 p) {
        m.m03 = p.getX();
        m.m13 = p.getY();
        m.m23 = p.getZ();
    }

    /** Puts the translation of the matrix into the tuple. */
    public static void extractTranslation(Tuple3d out, Matrix4d m) {
        out.set(m.m03, m.m13, m.m23);
    }

    // ---- angles

    /** The Euler angles (radians) rx, ry, rz of the rotation of m = Rz * Ry * Rx (scale removed). */
    public static double[] toAngles(Matrix4d m) {
        Matrix3d rot = new Matrix3d();
        // get(Matrix3d, Vector3d) splits off the scale, so rot is a pure rotation.
        m.get(rot, new Vector3d());
        // For Rz * Ry * Rx, m20 is -sin(ry).
        double sy = -rot.m20;
        // Clamped because rounding can push the value just outside [-1, 1], where asin gives NaN.
        sy = Math.max(-1.0, Math.min(1.0, sy));
        double ry = Math.asin(sy);
        double rx;
        double rz;
        if (Math.abs(sy) < 1.0 - 1e-12) {
            rx = Math.atan2(rot.m21, rot.m22);
            // For example, a pure 30° turn about z gives m10 = sin 30° and m00 = cos 30°, so rz =
            // 30°.
            rz = Math.atan2(rot.m10, rot.m00);
        } else {
            // gimbal lock: only rx - rz (or rx + rz) is fixed; put it all in rx
            rx = Math.atan2(-rot.m12, rot.m11);
            rz = 0.0;
        }
        return new double[] {rx, ry, rz};
    }

    /** The unit direction of a longitude (about z, from x) and latitude (above the x-y plane), in radians. */
    public static void toDirection(double longitude, double latitude, Tuple3d out) {
        double c = Math.cos(latitude);
        // Longitude 0 and latitude 0 give (1, 0, 0); latitude π/2 gives (0, 0, 1) at any
        // longitude.
        out.set(c * Math.cos(longitude), c * Math.sin(longitude), Math.sin(latitude));
    }

    // ---- applying a float transform to (x, y, z, w); w = 1 for a point, 0 for a direction

    public static double toLocalX(double x, double y, double z, double w, Matrix4f m) {
        // For example, with identity and translation (5, 0, 0), the point (1, 0, 0, 1) gives 6 and
        // the direction (1, 0, 0, 0) gives 1.
        return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    public static double toLocalY(double x, double y, double z, double w, Matrix4f m) {
        return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    public static double toLocalZ(double x, double y, double z, double w, Matrix4f m) {
        return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    // ---- text

    /** The matrix as four bracketed rows. */
    public static String format(Matrix4d m) {
        return rows(m);
    }

    /** The matrix as four bracketed rows. */
    public static String toText(Matrix4f m) {
        return rows(new Matrix4d(m));
    }

    static String rows(Matrix4d m) {
        StringBuilder sb = new StringBuilder();
        double[] row = new double[4];
        for (int i = 0; i < 4; i++) {
            m.getRow(i, row);
            // Locale.US keeps the decimal point a dot whatever the default locale. Rows are joined
            // with no separator.
            sb.append(String.format(Locale.US, "[%.6f %.6f %.6f %.6f]", row[0], row[1], row[2], row[3]));
        }
        return sb.toString();
    }

    // ---- binary form

    /** Writes the 16 elements, row by row. */
    public static void write(Matrix4f m, DataOutputStream out) throws IOException {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Row-major order: element (i, j) has i as the row.
                out.writeFloat(m.getElement(i, j));
            }
        }
    }

    /** Writes the label, the 16 elements row by row, and the suffix. */
    public static void write(Matrix4f m, DataOutputStream out, String label, String suffix) {
        try {
            out.writeUTF(label);
            write(m, out);
            out.writeUTF(suffix);
        } catch (IOException e) {
            // Rethrown unchecked, so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a matrix written by write: with labelled, the form with the label and suffix. */
    public static Matrix32 read(DataInputStream in, boolean labelled) throws IOException {
        // The label and suffix are read and discarded. labelled must match how the data was
        // written, or the floats are read out of place.
        if (labelled) {
            in.readUTF();
        }
        Matrix32 m = new Matrix32();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Same row-major order as write.
                m.setElement(i, j, in.readFloat());
            }
        }
        if (labelled) {
            in.readUTF();
        }
        return m;
    }

    // ---- internals

    private static Matrix4d product(Object[] matrices) {
        // Starting from the identity means an empty or all-null array gives the identity. The
        // result is M0 * M1 * ..., so the last matrix applies first to a point, and float matrices
        // are widened to double.
        Matrix4d result = new Matrix4d();
        result.setIdentity();
        for (Object o : matrices) {
            if (o instanceof Matrix4d m) {
                result.mul(m);
            } else if (o instanceof Matrix4f m) {
                result.mul(new Matrix4d(m));
            }
        }
        return result;
    }
}
