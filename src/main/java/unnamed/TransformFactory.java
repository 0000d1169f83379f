package unnamed;

import java.nio.file.Path;

/** Makes the transform an imported file's items get. */
public final class TransformFactory {

	private TransformFactory() {
	}

	/**
	 * The transform of a file of the type, read in the frame of the entry chosen, into the model: the file's lengths
	 * are in a unit of {@code scale} metres, and the frames of the workspace and the projects are the model's own.
	 */
	public static c.Matrix create(GroupExporter type, Path file, Option frame, double scale, MapModel model) {
		c.Matrix matrix = new c.Matrix();
		// The identity first, then the scale: lengths in millimetres give a scale of 0.001.
		matrix.setIdentity();
		matrix.setScale(scale);
		return matrix;
	}
}
