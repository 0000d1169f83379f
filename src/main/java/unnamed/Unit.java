package unnamed;

/**
 * The unit a scene's coordinates are read in: the default one, or that of a kind of point (double
 * precision, {@link geometry.Point2}, or single, {@link geometry.Point3}); the preview's unit choice.
 */
public record Unit(long id) {

	public static Unit defaultUnit() {
		// Ids: 0 for the default unit, 1 for double points, 2 for single points.
		return new Unit(0);
	}

	/**
	 * The point is never read; it only picks this overload.
	 */
	public static Unit of(geometry.Point2 point) {
		return new Unit(1);
	}

	public static Unit of(geometry.Point3 point) {
		return new Unit(2);
	}
}
