package unnamed;

import Geometry3.Vector32;
import org.jogamp.vecmath.Vector3d;

/** The viewer's coordinate convention: places in the scene as the user reads and types them (survey axes). */
public class Camera {

	/** Scale factors typed in the workspace, for the model: the same (the model is worked on in the workspace's units). */
	public static Geometry3.Vector3 convertScale(Geometry3.Vector3 scale, Workspace workspace, MapModel model) {
		// A new vector is returned; the workspace and model arguments do not change the factors.
		return new Geometry3.Vector3(scale);
	}

	/** The survey coordinates of a scene point (a direction when {@code point} is false: the same swap). */
	public Vector32 locate(double x, double y, double z, boolean point) {
		// CoordinateConverter.convert gives the survey coordinates, and its three components go
		// into the result as they are.
		Vector3d local = CoordinateConverter.convert(x, y, z);
		return new Vector32(local.x, local.y, local.z);
	}

	/** The scene point of survey coordinates. */
	public Vector32 place(double x, double y, double z, boolean point) {
		// CoordinateConverter.toWorld gives the scene point, and its components go into the result
		// as they are.
		Geometry3.Vector3 world = CoordinateConverter.toWorld(x, y, z);
		return new Vector32(world.x, world.y, world.z);
	}
}
