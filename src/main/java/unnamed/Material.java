package unnamed;

import org.jogamp.vecmath.Point3f;

/** A material of a scene element: its name and where a placed object sits on it (its offset). */
public class Material {

	private String name = "";
	private final Point3f offset = new Point3f();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Point3f getOffset() {
		// The offset itself is returned, so changing it moves where objects sit.
		return offset;
	}
}
