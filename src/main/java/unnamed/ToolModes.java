package unnamed;

/** Sets of tool modes a shape offers handles for. */
public final class ToolModes {

	/** No handles. */
	public static final ToolMode[] NONE = new ToolMode[0];

	/**
	 * No instances; only the constants are used.
	 */
	private ToolModes() {
	}
}
