package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/** A solid for a mesh export: its vertices and its faces (each the vertex indices of a polygon, in order). */
public class Solid {

	public final List<Point3d> vertices = new ArrayList<>();
	/**
	 * Each face's entries index into vertices; faces may have any number of corners.
	 */
	public final List<int[]> faces = new ArrayList<>();
}
