package unnamed;

/** The surface a shape is bounded by, for distances from it and box tests against it. */
public interface Boundary {
	/** Whether the boundary is defined (its points span a surface). */
	boolean isReady();

	/**
	 * How far the point is from the boundary's surface.
	 */
	double distanceTo(double x, double y, double z);

	/** Whether the box reaches the boundary. */
	boolean contains(Bounds bounds);
}
