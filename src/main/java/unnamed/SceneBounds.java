/*
 * Plain holder of public, mutable scene values; every field starts null or zero, and callers set
 * and read them directly with no checks.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import geom.Tuple;
import Geometry3.Vector3;

public class SceneBounds {


	public Point3d origin = null;

	public Point3d target = null;

	public Vector3 rotation = null;

	public Vector3 scale = null;

	public double radius = 0.0;

	public Point3d left = null;

	public Point3d right = null;

	public Point3d top = null;

	public Point3d bottom = null;

	public Point3d near = null;

	public Point3d far = null;

	public Tuple vector = null;

	public Vector3 translation = null;

	public Vector3 normal = null;

	public int width = 0;
	public int height = 0;
}
