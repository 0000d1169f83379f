package unnamed;

import geometry.Point2;

/**
 * A sphere read from a model file: its centre is the origin of its placement, its radius the
 * first value.
 */
public class SphereBuilder extends ShapeBuilder {

	public double paramA;
	public double paramB;
	public double paramC;
	public double paramD;

	@Override
	protected Folder create(App app, MapModel model) {
		HandleShape sphere = new HandleShape(app, model);
		Geometry2.Matrix2 placement = getTransform();
		// The centre is the placement's translation column; its rotation is not used.
		sphere.setCenter(new Point2(placement.m03, placement.m13, placement.m23), model, false);
		// The radius comes from paramA.
		sphere.setRadius(paramA, false);
		return sphere;
	}
}
