package unnamed;

import org.jogamp.java3d.Geometry;

public class GeometryNode {

	/**
	 * Sets the geometry of this node.
	 */
	public void setGeometry(Geometry geom) {
		geometry = geom;
	}

	/**
	 * Get the geometry associated with this node. This value may be null.
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * Set the Appearance.
	 */
	public void setAppearance(RenderState app) {
		appearance = app;
	}

	/**
	 * Get the Appearance associated with this node. This value may be null.
	 */
	public RenderState getAppearance() {
		return appearance;
	}

	// ----------------------------------------------------------------------
	// Private data
	// ----------------------------------------------------------------------
	// The geometry associated with this node
	private Geometry geometry;

	// The appearance associated with this node
	private RenderState appearance;

	private boolean dirty = false;
}
