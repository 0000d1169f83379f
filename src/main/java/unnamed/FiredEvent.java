package unnamed;

/** What the view events are handled with: the view preferences, the renderer of markers and the editor. */
public class FiredEvent {

	/**
	 * One renderer, made when the class loads, serves every caller.
	 */
	private static final Renderer renderer = new Renderer();
	private static Editor editor = new Editor();

	public static Preferences getSettings() {
		return Preferences.get();
	}

	public static Renderer getRenderer() {
		return renderer;
	}

	public static Editor getEditor() {
		return editor;
	}
}
