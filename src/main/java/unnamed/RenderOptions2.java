package unnamed;

/**
 * Options of the 3D rendering kept with the view settings.
 */
public class RenderOptions2 {

	/** The largest angle (degrees) of the left and right render angles. */
	public static final int MAX_VALUE = 90;

	/** Whether the back faces of polygons are left out. */
	public static boolean cullBackfaces = true;

	/** The most sides of a polygon drawn for a round shape. */
	public static int maxSides = 32;

	/**
	 * Never instantiated; it only holds static settings that every view shares.
	 */
	private RenderOptions2() {
	}
}
