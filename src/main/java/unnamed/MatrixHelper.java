package unnamed;

import Geometry3.Tuple3;
import Geometry3.Vector3;
import Geometry3.Vector32;
import geom.Direction;
import geom.Matrix32;
import geometry.Matrix2;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A coordinate frame: an origin, three orthonormal axes (x, y and the normal z) and a
 * uniform scale. Local coordinates map to world ones as origin + scale * (x * X + y * Y + z * Z).
 * The trailing flags of the setters say whether the given vectors are already unit length
 * and already orthogonal; where they are not, the frame normalizes and orthogonalizes them.
 */
public class MatrixHelper {

    private final Vector3d origin = new Vector3d();
    private final Vector3d axisX = new Vector3d(1.0, 0.0, 0.0);
    private final Vector3d axisY = new Vector3d(0.0, 1.0, 0.0);
    private final Vector3d axisZ = new Vector3d(0.0, 0.0, 1.0);
    /**
     * Stays positive: the constructor forces it and invert takes its reciprocal.
     */
    private double scale = 1.0;
    private String label;
    /* Tangents of the half view angles, 0 where no view is set. */
    private double viewTanX;
    private double viewTanY;

    public MatrixHelper() {
    }

    /**
     * Copies the values, so the two frames change independently.
     */
    public MatrixHelper(MatrixHelper other) {
        origin.set(other.origin);
        axisX.set(other.axisX);
        axisY.set(other.axisY);
        axisZ.set(other.axisZ);
        scale = other.scale;
        label = other.label;
        viewTanX = other.viewTanX;
        viewTanY = other.viewTanY;
    }

    /** The frame of a transform: its translation, its rotation and its (uniform) scale. */
    public MatrixHelper(Matrix4f matrix) {
        Matrix4d m = new Matrix4d(matrix);
        origin.set(m.m03, m.m13, m.m23);
        Matrix3d rotation = new Matrix3d();
        // Matrix4d.get splits off the rotation and returns the scale; the negated test below also
        // catches NaN, so a zero or NaN scale gives an identity frame with scale 1.
        scale = m.get(rotation, new Vector3d());
        if (!(scale > 0.0)) {
            scale = 1.0;
            rotation.setIdentity();
        }
        rotation.getColumn(0, axisX);
        rotation.getColumn(1, axisY);
        rotation.getColumn(2, axisZ);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // ---- origin

    public Vector32 getOrigin() {
        return new Vector32(origin);
    }

    public Vector32 getCenter() {
        return new Vector32(origin);
    }

    public Point3 getPoint() {
        return new Point3(origin);
    }

    public void setOrigin(Tuple3d p) {
        origin.set(p);
    }

    public void setOrigin(Tuple3f p) {
        origin.set(p);
    }

    public void setTranslation(Tuple3d p) {
        origin.set(p);
    }

    public void setPosition(Tuple3d p) {
        origin.set(p);
    }

    /** Moves the origin to p; returns this frame. */
    public MatrixHelper moveTo(Tuple3d p) {
        origin.set(p);
        return this;
    }

    /** A copy of this frame moved by the step from one point to another. */
    public MatrixHelper moveTo(Tuple3d from, Tuple3d to) {
        MatrixHelper moved = new MatrixHelper(this);
        // The copy moves by to minus from, e.g. from (1,0,0) to (3,0,0) moves it 2 along x; unlike
        // moveTo(p), this frame stays put.
        moved.origin.x += to.x - from.x;
        moved.origin.y += to.y - from.y;
        moved.origin.z += to.z - from.z;
        return moved;
    }

    // ---- axes

    public Vector3 getNormal() {
        return new Vector3(axisZ);
    }

    /** The frame's axis: its normal (z). */
    public Vector3 getAxis() {
        return new Vector3(axisZ);
    }

    public Vector3 getAxisX() {
        return new Vector3(axisX);
    }

    public Vector3 getAxisY() {
        return new Vector3(axisY);
    }

    public Vector3 getAxisZ() {
        return new Vector3(axisZ);
    }

    public Vec getXAxis() {
        return new Vec(axisX);
    }

    public Vec getYAxis() {
        return new Vec(axisY);
    }

    public Vec getZAxis() {
        return new Vec(axisZ);
    }

    public Vec getAxisA() {
        return new Vec(axisX);
    }

    public Vec getAxisB() {
        return new Vec(axisY);
    }

    public Vec getAxisC() {
        return new Vec(axisZ);
    }

    /** The frame's scale: the length of one local unit in the world. */
    public double getSize() {
        return scale;
    }

    /** A distance given in local units, in world units. */
    public double computeOffset(double parameter) {
        return parameter * scale;
    }

    /** Sets the x axis along u and the y axis in the plane of u and v; the normal is x cross y. */
    public void setAxes(Tuple3d u, Tuple3d v, boolean normalized, boolean orthogonal) {
        Vector3d x = new Vector3d(u);
        // When u cannot be normalized the frame is left unchanged.
        if (!normalized && !VectorMath.tryNormalize(x)) {
            return;
        }
        Vector3d y = new Vector3d(v);
        if (!orthogonal) {
            // Removes the part of v along x, e.g. x=(1,0,0) and v=(1,1,0) give y=(0,1,0).
            y.scaleAdd(-y.dot(x), x, y);
        }
        // y is normalized unless both flags vouch for it; a v along u falls back to some
        // perpendicular.
        if (!(orthogonal && normalized) && !VectorMath.tryNormalize(y)) {
            y.set(perpendicular(x));
        }
        axisX.set(x);
        axisY.set(y);
        // Right-handed, and of unit length as long as x and y are unit and orthogonal.
        axisZ.cross(x, y);
    }

    /** Turns the frame so that its normal points along the direction. */
    public void setAxis(Direction direction, boolean normalized) {
        setNormal(direction.getX(), direction.getY(), direction.getZ(), normalized);
    }

    /** Turns the frame so that its normal points along the direction. */
    public void setAxis(Tuple3 direction, boolean normalized) {
        setDirection(direction, normalized);
    }

    /** Turns the frame so that its normal points along the direction. */
    public void setDirection(Tuple3 direction, boolean normalized) {
        // Any other kind of tuple leaves the frame unchanged.
        if (direction instanceof Tuple3d t) {
            setNormal(t.x, t.y, t.z, normalized);
        } else if (direction instanceof Tuple3f t) {
            setNormal(t.x, t.y, t.z, normalized);
        }
    }

    /** Turns the frame so that its normal points along dir and its y axis towards up. */
    public void lookAt(Tuple3d dir, Tuple3d up, boolean normalized, boolean orthogonal) {
        Vector3d z = new Vector3d(dir);
        if (!normalized && !VectorMath.tryNormalize(z)) {
            return;
        }
        Vector3d y = new Vector3d(up);
        if (!orthogonal) {
            y.scaleAdd(-y.dot(z), z, y);
        }
        if (!(orthogonal && normalized) && !VectorMath.tryNormalize(y)) {
            y.set(perpendicular(z));
        }
        axisZ.set(z);
        axisY.set(y);
        // y cross z keeps the frame right-handed with z along dir.
        axisX.cross(y, z);
    }

    /**
     * Sets the view of a camera at this frame: the view angle (in degrees or radians) across
     * the width (horizontal) or the height, and the aspect ratio width / height.
     */
    public void setView(double angle, double aspect, boolean degrees, boolean horizontal) {
        // The half angle: a 90 degree view gives tan 45 = 1, so the view plane at distance 1 is 2
        // wide.
        double t = Math.tan(0.5 * (degrees ? Math.toRadians(angle) : angle));
        if (horizontal) {
            viewTanX = t;
            // Aspect 0 would divide by zero, so the height then takes the width's tangent.
            viewTanY = aspect != 0.0 ? t / aspect : t;
        } else {
            viewTanY = t;
            // e.g. tangent 0.5 with aspect 2 gives 1 across the width.
            viewTanX = t * aspect;
        }
    }

    /** Turns this frame into its inverse (world coordinates become local ones). */
    public void invert() {
        Matrix4d m = toMatrix();
        m.invert();
        Matrix3d rotation = new Matrix3d();
        // The inverse of a rotation with uniform scale splits the same way; scale s becomes 1/s.
        scale = m.get(rotation, new Vector3d());
        rotation.getColumn(0, axisX);
        rotation.getColumn(1, axisY);
        rotation.getColumn(2, axisZ);
        origin.set(m.m03, m.m13, m.m23);
    }

    // ---- matrices

    public Matrix2 getMatrix() {
        return new Matrix2(toMatrix());
    }

    /** The frame as a single-precision transform (read back by AngleConverter.read). */
    public Matrix32 getAngles() {
        return new Matrix32(toMatrix());
    }

    // ---- local to world

    /** The world point of local (x, y, z). */
    public Vector32 transform(double x, double y, double z) {
        double[] w = world(x, y, z);
        return new Vector32(w[0], w[1], w[2]);
    }

    /** The world point of local (x, y, z). */
    public Vector32 offsetPoint(double x, double y, double z) {
        return transform(x, y, z);
    }

    /** The world vector of a local step (x, y, z): a direction, not a point. */
    public Vector3 toWorldDirection(double x, double y, double z) {
        // No origin term: a step keeps its direction and is scaled wherever the frame sits.
        return new Vector3(scale * (x * axisX.x + y * axisY.x + z * axisZ.x),
                scale * (x * axisX.y + y * axisY.y + z * axisZ.y),
                scale * (x * axisX.z + y * axisY.z + z * axisZ.z));
    }

    /** The origin as a point. */
    public Point2 getOriginPoint() {
        return new Point2(origin);
    }

    /** The world point of local (x, y, z). */
    public Point2 toWorld(double x, double y, double z) {
        double[] w = world(x, y, z);
        return new Point2(w[0], w[1], w[2]);
    }

    public double worldX(double x, double y, double z) {
        return world(x, y, z)[0];
    }

    public double worldY(double x, double y, double z) {
        return world(x, y, z)[1];
    }

    public double worldZ(double x, double y, double z) {
        return world(x, y, z)[2];
    }

    /**
     * The world point of a point on the view plane: (x, y) in view units (the plane's width and
     * height are 1 at distance 1 where a view is set) at distance z in front of the frame.
     */
    public Point2 toPoint(double x, double y, double z) {
        // Without a view, x and y pass through unscaled.
        double sx = viewTanX > 0.0 ? 2.0 * viewTanX * z : 1.0;
        double sy = viewTanY > 0.0 ? 2.0 * viewTanY * z : 1.0;
        // At depth z, x 0.5 reaches half the view's width, so (0.5, 0.5) lands on a corner of the
        // view.
        return toWorld(x * sx, y * sy, z);
    }

    /** The corners of a rectangle of the given sizes centred on local (x, y, z) in the frame's x-y plane. */
    public List<Point3> rectanglePoints(double x, double y, double z, double sizeU, double sizeV) {
        double u = 0.5 * sizeU;
        double v = 0.5 * sizeV;
        List<Point3> points = new ArrayList<>(4);
        // Corners go around the rectangle, so neighbouring points share an edge.
        points.add(new Point3(transform(x - u, y - v, z)));
        points.add(new Point3(transform(x + u, y - v, z)));
        points.add(new Point3(transform(x + u, y + v, z)));
        points.add(new Point3(transform(x - u, y + v, z)));
        return points;
    }

    // ---- world to local

    /** The local point of a world point. */
    public Point3 toLocal(Tuple3f p) {
        double[] l = local(p.x, p.y, p.z);
        // Narrowed to float for Point3.
        return new Point3((float) l[0], (float) l[1], (float) l[2]);
    }

    /** The local point of a world point. */
    public Point2 toLocal(Tuple3d p) {
        double[] l = local(p.x, p.y, p.z);
        return new Point2(l[0], l[1], l[2]);
    }

    /** A world vector (a step, not a point) in local axes. */
    public Vector3 toLocal(double x, double y, double z) {
        // Projects onto each axis and divides by the scale: the inverse of toWorldDirection while
        // the axes stay orthonormal.
        return new Vector3((x * axisX.x + y * axisX.y + z * axisX.z) / scale,
                (x * axisY.x + y * axisY.y + z * axisY.z) / scale,
                (x * axisZ.x + y * axisZ.y + z * axisZ.z) / scale);
    }

    public double localX(double x, double y, double z) {
        return local(x, y, z)[0];
    }

    public double localY(double x, double y, double z) {
        return local(x, y, z)[1];
    }

    public double localX(Tuple3d p) {
        return local(p.x, p.y, p.z)[0];
    }

    public double localY(Tuple3d p) {
        return local(p.x, p.y, p.z)[1];
    }

    public double localZ(Tuple3d p) {
        return local(p.x, p.y, p.z)[2];
    }

    /** How far a world step (x, y, z) goes along the frame's normal, in local units. */
    public double depthAt(double x, double y, double z) {
        return toLocal(x, y, z).z;
    }

    /**
     * Whether another frame lies in this frame's plane: its normal within the angle (in degrees) of this one's, either
     * way, and its origin within the distance of this plane.
     */
    public boolean isAlignedWith(MatrixHelper other, double angle, double distance) {
        // The absolute dot product accepts opposite normals; angle 10 gives a threshold of about
        // 0.985. The scale turns the local height back into world units before it is compared.
        return Math.abs(axisZ.dot(other.axisZ)) >= Math.cos(Math.toRadians(angle))
                && Math.abs(scale * projectZ(other.origin.x, other.origin.y, other.origin.z)) <= distance;
    }

    /** The height of a world point above the frame's x-y plane, in local units. */
    public double projectZ(double x, double y, double z) {
        return local(x, y, z)[2];
    }

    // ---- internals

    double[] world(double x, double y, double z) {
        // origin + scale * (x * X + y * Y + z * Z), as in the class comment.
        return new double[] {
            origin.x + scale * (x * axisX.x + y * axisY.x + z * axisZ.x),
            origin.y + scale * (x * axisX.y + y * axisY.y + z * axisZ.y),
            origin.z + scale * (x * axisX.z + y * axisY.z + z * axisZ.z)};
    }

    double[] local(double x, double y, double z) {
        // Dotting with each axis inverts world only while the axes stay orthonormal.
        return new double[] {
            ((x - origin.x) * axisX.x + (y - origin.y) * axisX.y + (z - origin.z) * axisX.z) / scale,
            ((x - origin.x) * axisY.x + (y - origin.y) * axisY.y + (z - origin.z) * axisY.z) / scale,
            ((x - origin.x) * axisZ.x + (y - origin.y) * axisZ.y + (z - origin.z) * axisZ.z) / scale};
    }

    private Matrix4d toMatrix() {
        Matrix3d rotation = new Matrix3d();
        rotation.setColumn(0, axisX);
        rotation.setColumn(1, axisY);
        rotation.setColumn(2, axisZ);
        // Builds scale times the rotation, with the origin as translation.
        return new Matrix4d(rotation, origin, scale);
    }

    /* Keeps the x axis where it stays off the new normal, else takes the world axis least along it. */
    private void setNormal(double nx, double ny, double nz, boolean normalized) {
        Vector3d z = new Vector3d(nx, ny, nz);
        if (!normalized && !VectorMath.tryNormalize(z)) {
            return;
        }
        // Projecting the old x off the new normal keeps the frame's turn about the normal as near
        // as it can.
        Vector3d x = new Vector3d(axisX);
        x.scaleAdd(-x.dot(z), z, x);
        if (!VectorMath.tryNormalize(x)) {
            // When the old x lies along the new normal, any perpendicular will do.
            x.set(perpendicular(z));
        }
        axisZ.set(z);
        axisX.set(x);
        // z cross x keeps x, y and z right-handed.
        axisY.cross(z, x);
    }

    /* A unit vector perpendicular to the unit vector v. */
    private static Vector3d perpendicular(Vector3d v) {
        double ax = Math.abs(v.x);
        double ay = Math.abs(v.y);
        double az = Math.abs(v.z);
        // Starts from the world axis least along v, so the projection cannot vanish, e.g.
        // v=(0,0,1) takes (1,0,0).
        Vector3d w = ax <= ay && ax <= az ? new Vector3d(1.0, 0.0, 0.0)
                : ay <= az ? new Vector3d(0.0, 1.0, 0.0) : new Vector3d(0.0, 0.0, 1.0);
        w.scaleAdd(-w.dot(v), v, w);
        w.normalize();
        return w;
    }
}
