package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import Geometry3.Vector32;

/** Makes the marks the 3D view draws into its scene. */
public class Renderer {

	/** A cross of three lines in the colour, scaled on each axis, placed where the view transform puts it. */
	public Node createMarker(Color color, Transform3D placement, Vector32 size) {
		// Six vertices, two per line: one line along each axis, from -1 to 1.
		LineArray lines = new LineArray(6, LineArray.COORDINATES);
		lines.setCoordinates(0, new Point3d[] { new Point3d(-1, 0, 0), new Point3d(1, 0, 0), new Point3d(0, -1, 0),
				new Point3d(0, 1, 0), new Point3d(0, 0, -1), new Point3d(0, 0, 1) });
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(
				new ColoringAttributes(new c.Color3f(color), ColoringAttributes.SHADE_FLAT));
		// A copy, so the scaling leaves the caller's placement as it was.
		Transform3D transform = new Transform3D(placement);
		// Scaled per axis; for example, a size of (2,1,1) makes the x line run from -2 to 2.
		transform.setScale(new Vector3d(size.x, size.y, size.z));
		TransformGroup group = new TransformGroup(transform);
		group.addChild(new Shape3D(lines, appearance));
		return group;
	}
}
