package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

import cadex.ModelData_Appearance;
import cadex.ModelData_PointList;
import cadex.ModelData_Transformation;
import cadex.ModelData_VectorfList;

/**
 * Writes the points of a CAD part, placed by the instances' transformation, into the model stream
 * as point elements of the part's group (and counts them).
 */
class depthSlider extends cadex.ModelData_Part.PointsVisitor {
	private final ModelData_Transformation transformation;
	private final boolean visibleOnly;
	private final boolean includeHidden;
	private final ModelLoader loader;
	private final ModelData_Appearance appearance;

	depthSlider(ModelData_Transformation transformation, boolean visibleOnly, boolean includeHidden, ModelLoader loader,
			ModelData_Appearance appearance) {
		this.transformation = transformation;
		this.visibleOnly = visibleOnly;
		this.includeHidden = includeHidden;
		this.loader = loader;
		this.appearance = appearance;
	}

	@Override
	public void Apply(ModelData_PointList points, ModelData_VectorfList normals) {
		// Apply cannot throw a checked exception, so an IOException is wrapped. The first failed
		// point ends the visit, and points written before it stay written.
		try {
			for (cadex.ModelData_Point point : points) {
				// Only the points are written; the normals are not used. Placed holds x, y and z.
				double[] placed = transformation.Apply(point);
				loader.writePoint(placed[0], placed[1], placed[2]);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
