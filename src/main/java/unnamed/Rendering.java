package unnamed;

/**
 * The render settings of the 3D views that are not the view's own: how the nodes to draw are
 * found (by bounding mode) and how far their bounds are inflated when tested.
 */
public final class Rendering {
	/**
	 * This class has no setter, so the mode stays frustum intersection.
	 */
	private static BoundingMode mode = BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	/**
	 * Zero until setInflate, so bounds are tested at their own size.
	 */
	private static double inflate;

	private Rendering() {
	}

	public static synchronized BoundingMode getMode() {
		return mode;
	}

	public static synchronized double getInflate() {
		return inflate;
	}

	public static synchronized void setInflate(double value) {
		inflate = value;
	}
}
