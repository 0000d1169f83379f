package unnamed;

import Geometry3.Vector32;

/** The values of a pair of quad shapes: where the second stands against the first. */
public final class Merger {

	/** The keys of the pair's values. */
	static final String OFFSET_X = "offsetX";
	static final String OFFSET_Y = "offsetY";
	static final String GAP = "gap";
	static final String ANGLE = "angle";
	static final String SPAN_X = "spanX";
	static final String SPAN_Y = "spanY";

	private Merger() {
	}

	/**
	 * The pair's values: the offset of the second shape's centre from the first's along the first's source axes (in
	 * the model's world), its gap along the first's normal, the angle (in degrees) between their measured normals,
	 * and the span of the pair (the larger sizes plus the offsets). Null where a frame is missing.
	 */
	public static PropertyMap merge(MatrixHelper source, MatrixHelper otherSource, MatrixHelper frame,
			MatrixHelper otherFrame, double sizeX, double sizeY, double otherSizeX, double otherSizeY, MapModel model) {
		if (source == null || frame == null || otherFrame == null) {
			return null;
		}
		// Both origins go through the model's transform before they are measured. With no model
		// they are measured as given.
		Vector32 a = frame.getOrigin();
		Vector32 b = otherFrame.getOrigin();
		if (model != null) {
			model.transformInPlace(a, true);
			model.transformInPlace(b, true);
		}
		// Offsets are signed: the second shape's local coordinate minus the first's.
		double offsetX = source.localX(b) - source.localX(a);
		double offsetY = source.localY(b) - source.localY(a);
		// For unit normals, the absolute dot product makes opposite normals count as parallel, so
		// the angle lies in 0 to 90 degrees. The clamp keeps rounding past 1 from making acos NaN.
		double cos = Math.max(-1.0, Math.min(1.0, Math.abs(frame.getNormal().dot(otherFrame.getNormal()))));
		PropertyMap values = new PropertyMap();
		values.put(OFFSET_X, offsetX);
		values.put(OFFSET_Y, offsetY);
		values.put(GAP, source.localZ(b) - source.localZ(a));
		values.put(ANGLE, Math.toDegrees(Math.acos(cos)));
		// Sizes 4 and 6 with an offset of -1.5 give a span of 7.5.
		values.put(SPAN_X, Math.max(sizeX, otherSizeX) + Math.abs(offsetX));
		values.put(SPAN_Y, Math.max(sizeY, otherSizeY) + Math.abs(offsetY));
		return values;
	}
}
