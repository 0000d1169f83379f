package unnamed;

import geometry.Vec;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** Point sets and line geometry built on frames, and the small value types that go with them. */
public final class Geometry2 {

    /** The loading and saving modes of the profile files. */
    public static final Options options = new Options();

    private Geometry2() {
    }

    /** The loading and saving modes. */
    public static class Options {

        private boolean primaryMode;
        private boolean secondaryMode = true;

        public boolean isPrimaryMode() {
            return primaryMode;
        }

        public void setPrimaryMode(boolean primaryMode) {
            this.primaryMode = primaryMode;
        }

        public boolean isSecondaryMode() {
            return secondaryMode;
        }
    }

    /** A double-precision point. */
    public static class Point2 extends geometry.Point2 {

        public Point2() {
        }
    }

    /** A single-precision point. */
    public static class Point3 extends geometry.Point3 {

        public Point3() {
        }
    }

    /** A double-precision 4x4 transform. */
    public static class Matrix2 extends geometry.Matrix2 {

        public Matrix2() {
        }
    }

    /** A pair of values (from, to). */
    public static class Span extends geometry.Span {

        public Span(double x, double y) {
            super(x, y);
        }
    }

    /** Three floats (a colour's red, green and blue). */
    public static class Vec3 extends Vector3f {

        public Vec3(float x, float y, float z) {
            super(x, y, z);
        }
    }

    /**
     * Points spaced step apart around a circle in the frame's x-y plane, centred on its
     * origin: count points on a circle of circumference count * step.
     */
    public static geometry.Point3[] sample(MatrixHelper frame, double step, int count) {
        // The radius comes from the circumference: count 6 and step 1 give 6 / (2π) ≈ 0.955.
        return circlePoints(frame, count * step / (2.0 * Math.PI), count);
    }

    /** Count points around the circle of the radius in the frame's x-y plane, centred on its origin. */
    public static geometry.Point3[] circlePoints(MatrixHelper frame, double radius, int count) {
        // A count of zero gives an empty array; a negative count throws.
        geometry.Point3[] points = new geometry.Point3[count];
        for (int i = 0; i < count; i++) {
            // The angle steps by 2π / count, so the first point is not repeated at the end.
            double a = 2.0 * Math.PI * i / count;
            points[i] = new geometry.Point3(frame.transform(radius * Math.cos(a), radius * Math.sin(a), 0.0));
        }
        return points;
    }

    /**
     * Count points on the arc of the given radius (the length) around the centre, spanning the
     * directions from dir turned towards and away from side so that the arc's chord is twice
     * the half width; closed puts the centre first, making a fan (a view cone seen from above).
     * Null where dir has no length.
     */
    public static geometry.Point3[] createArc(Tuple3f center, boolean closed, Vec dir, Vec side, float halfWidth,
            float length, int count) {
        Vector3f u = new Vector3f(dir);
        // Written as !(x > 0) so that a NaN length is refused too. At least two points are needed,
        // since the angle step divides by count - 1.
        if (!(u.lengthSquared() > 0.0f) || length <= 0.0f || count < 2) {
            return null;
        }
        u.normalize();
        Vector3f v = new Vector3f(side);
        // Removes the part of side along dir, so v is perpendicular to u.
        v.scaleAdd(-v.dot(u), u, v);
        if (!(v.lengthSquared() > 1e-12f)) {
            // no usable side: take the horizontal perpendicular of dir (or x where dir is vertical)
            v.set(-u.z, 0.0f, u.x);
            if (!(v.lengthSquared() > 1e-12f)) {
                v.set(1.0f, 0.0f, 0.0f);
            }
        }
        v.normalize();
        // A half width of 5 at length 10 gives 30°, an arc of 60° and a chord of 2·10·sin 30° =
        // 10. Clamping at 1 caps a wider half width at a half circle.
        double half = Math.asin(Math.min(1.0, Math.abs(halfWidth) / (double) length));
        // When closed, the centre takes slot 0 and the arc points shift up by one.
        int offset = closed ? 1 : 0;
        geometry.Point3[] points = new geometry.Point3[count + offset];
        if (closed) {
            points[0] = new geometry.Point3(center);
        }
        for (int i = 0; i < count; i++) {
            // i = 0 gives -half and i = count - 1 gives +half, so both ends are on the arc.
            double a = -half + 2.0 * half * i / (count - 1);
            double cu = length * Math.cos(a);
            double cv = length * Math.sin(a);
            points[i + offset] = new geometry.Point3((float) (center.x + cu * u.x + cv * v.x),
                    (float) (center.y + cu * u.y + cv * v.y), (float) (center.z + cu * u.z + cv * v.z));
        }
        return points;
    }

    /**
     * A line strip through the points in one colour, back to the first point where closed,
     * lifted by the offset along y (to draw over a surface).
     */
    public static Geometry createLines(geometry.Point3[] points, boolean closed, Color3f color, float offset) {
        // Closing adds one vertex that wraps to the first point; a single point is never closed.
        int n = points.length + (closed && points.length > 1 ? 1 : 0);
        // A strip needs at least two vertices. One point is repeated, and no points gives two
        // vertices at the origin.
        int count = Math.max(n, 2);
        LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
                new int[] {count});
        for (int i = 0; i < count; i++) {
            geometry.Point3 p = points.length == 0 ? new geometry.Point3() : points[i % points.length];
            lines.setCoordinate(i, new float[] {p.x, p.y + offset, p.z});
            lines.setColor(i, color);
        }
        return lines;
    }
}
