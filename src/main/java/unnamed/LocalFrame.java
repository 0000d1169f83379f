package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geom.Matrix32;
import geom.Tuple;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * A frame in the local coordinates of a shape: an origin, two axes in its plane (u, v) and the plane's normal; the
 * diagonal is the extent of a face spanned in it.
 */
public class LocalFrame {
	private final Point3f origin = new Point3f();
	private final Vector3f u = new Vector3f(1f, 0f, 0f);
	private final Vector3f v = new Vector3f(0f, 1f, 0f);
	private final Vector3f normal = new Vector3f(0f, 0f, 1f);
	private final Vector3f diagonal = new Vector3f();

	public Tuple getNormal() {
		return new Tuple(normal);
	}

	public void setDiagonal(Tuple3f d) {
		diagonal.set(d);
	}

	public void setOrigin(Tuple3d p) {
		origin.set(p);
	}

	public void setOrigin(Tuple3f p) {
		origin.set(p);
	}

	/** Sets the axes: u along the first, v the second made orthogonal to u, the normal u x v. */
	public void setAxes(Tuple3f first, Tuple3f second, boolean normalized, boolean orthogonal) {
		// The two flags are not read here; the axes below are always normalized.
		u.set(first);
		u.normalize();
		// Removes from the second vector its part along u, e.g. u=(1,0,0) and second=(1,1,0) give
		// v=(0,1,0).
		Vector3f s = new Vector3f(second);
		Vector3f along = new Vector3f(u);
		along.scale(u.dot(s));
		s.sub(along);
		s.normalize();
		v.set(s);
		// Right-hand rule: swapping the first and second vectors flips the normal.
		normal.cross(u, v);
		normal.normalize();
	}

	public void set(LocalFrame other) {
		origin.set(other.origin);
		u.set(other.u);
		v.set(other.v);
		normal.set(other.normal);
		diagonal.set(other.diagonal);
	}

	/** The height of a point over the frame's plane (along its normal). */
	public double height(double x, double y, double z) {
		// Signed: positive on the side the normal points to, and a true distance because the
		// normal is kept at unit length.
		return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
	}

	/** The coordinate of a point along the u axis. */
	double along(double x, double y, double z) {
		return (x - origin.x) * u.x + (y - origin.y) * u.y + (z - origin.z) * u.z;
	}

	/** The coordinate of a point along the v axis. */
	double across(double x, double y, double z) {
		return (x - origin.x) * v.x + (y - origin.y) * v.y + (z - origin.z) * v.z;
	}

	/**
	 * Where a ray hits the side face spanned from the origin by width along u and height along v (null: it misses,
	 * or runs in the face's plane; behind the ray's start only when not limited).
	 */
	public Intersection intersectSide(Vector32 rayOrigin, Vector3 rayDirection, boolean limit, double width,
			double height) {
		double denominator = rayDirection.x * normal.x + rayDirection.y * normal.y + rayDirection.z * normal.z;
		// A zero denominator means the ray runs parallel to the plane.
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		// The ray parameter: e.g. height 2 over a plane with normal (0,0,1) and direction (0,0,-1)
		// gives t=2.
		double t = -height(rayOrigin.x, rayOrigin.y, rayOrigin.z) / denominator;
		if (limit && t < 0) {
			return null;
		}
		double x = rayOrigin.x + t * rayDirection.x;
		double y = rayOrigin.y + t * rayDirection.y;
		double z = rayOrigin.z + t * rayDirection.z;
		double a = along(x, y, z);
		double b = across(x, y, z);
		// Bounds are inclusive, so a hit exactly on an edge counts.
		if (a < 0 || a > width || b < 0 || b > height) {
			return null;
		}
		Intersection hit = new Intersection();
		hit.setPoint(new Vector32(x, y, z));
		hit.setNormal(normal);
		return hit;
	}

	/** The frame as a matrix: the axes u, v and the normal as its columns, the origin its translation. */
	public Matrix32 toMatrix() {
		Matrix32 m = new Matrix32();
		m.setIdentity();
		// Axes get w 0 so they act as directions; only the fourth column, with w 1, moves points.
		m.setColumn(0, u.x, u.y, u.z, 0f);
		m.setColumn(1, v.x, v.y, v.z, 0f);
		m.setColumn(2, normal.x, normal.y, normal.z, 0f);
		m.setColumn(3, origin.x, origin.y, origin.z, 1f);
		return m;
	}
}
