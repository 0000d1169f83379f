package unnamed;

import Geometry3.Vector32;
import geom.Tuple;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** Where a ray hits something: the point, the surface normal there, the colour (RGB) and the part hit. */
public class Intersection {

    private Vector32 point;
    private Tuple normal;
    private int color;
    private int part;

    public Vector32 getPoint() {
        return point;
    }

    /**
     * This is the same point as getPoint.
     */
    public Vector32 getHitPoint() {
        return point;
    }

    public void setPoint(Tuple3d point) {
        this.point = point == null ? null : new Vector32(point);
    }

    /** Sets the point and the index of the part hit. */
    public void setPosition(float x, float y, float z, int part) {
        this.point = new Vector32(x, y, z);
        this.part = part;
    }

    public Tuple getNormal() {
        return normal;
    }

    public void setNormal(Tuple3f normal) {
        this.normal = normal == null ? null : new Tuple(normal);
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    /** Moves the hit into another space: the point as a point, the normal turned (and kept unit length). */
    public void transform(Matrix4f m) {
        // A null matrix leaves the hit unchanged.
        if (m == null) {
            return;
        }
        if (point != null) {
            // The point goes through the matrix in double precision, translation included.
            Point3d p = new Point3d(point);
            new Matrix4d(m).transform(p);
            point.set(p);
        }
        if (normal != null) {
            Vector3f n = new Vector3f(normal);
            // Transforming a Vector3f uses only the upper 3x3 of the matrix, so translation does
            // not move the normal.
            m.transform(n);
            // A zero-length normal is kept as is, since normalizing it would give NaN.
            if (n.lengthSquared() > 0.0f) {
                n.normalize();
            }
            normal.set(n);
        }
    }
}
