package unnamed;

import geometry.Point2;

/**
 * The state of the drag under way: its tool mode, the shape dragged, where the drag started, and the values the
 * shape keeps for it while it lasts (its range).
 */
public final class DragContext {
	/**
	 * A single drag state for the whole program.
	 */
	private static final DragContext INSTANCE = new DragContext();
	private PropertyMap range;
	private Object target;
	private ToolMode mode;

	private DragContext() {
	}

	public static DragContext getInstance() {
		return INSTANCE;
	}

	/** Starts a drag of the target, unless the same target is being dragged in the same mode already. */
	public void begin(ToolMode mode, Object key, Object target, Point2 start) {
		// A repeated begin for the same target in the same mode keeps the range gathered so far;
		// any other starts an empty one.
		if (range != null && this.target == target && this.mode == mode) {
			return;
		}
		this.mode = mode;
		this.target = target;
		this.range = new PropertyMap();
	}

	public PropertyMap getRange() {
		return range;
	}
}
