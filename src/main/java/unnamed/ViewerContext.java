package unnamed;

/** The viewer the editors work in: its camera's coordinate convention. */
public class ViewerContext {

	/**
	 * One instance, created at class load; all callers share its camera.
	 */
	private static final ViewerContext instance = new ViewerContext();
	private final Camera camera = new Camera();

	public static ViewerContext getInstance() {
		return instance;
	}

	public Camera camera() {
		return camera;
	}
}
