package unnamed;

/** The running application as the scene tools see it: its workspace, its active item and coordinate frames. */
public class App2 {

	/**
	 * Made eagerly when the class loads; getInstance and currentApp return this same object.
	 */
	private static final App2 instance = new App2();

	public static App2 getInstance() {
		return instance;
	}

	/** The width of the lines that mark the picked points, in pixels. */
	public double getLineWidth() {
		return lineWidth;
	}

	private double lineWidth = 2.0;

	public static App2 currentApp() {
		return instance;
	}

	private static Document2 document;

	/** The document the windows show (made on first use). */
	public static synchronized Document2 getDocument() {
		// Synchronized so concurrent first calls share one document.
		if (document == null) {
			document = new Document2();
		}
		return document;
	}

	/** What holds the current item: the active item, which tells its listeners of each change. */
	public static ActiveItem getCurrent() {
		return ActiveItem.current();
	}

	public Workspace getWorkspace() {
		return Workspace.getInstance();
	}

	/** The item the transform tools act on: the active item, where it is one. */
	public static Controller getController() {
		// Null when there is no active item or it is not a Controller.
		return ActiveItem.get() instanceof Controller controller ? controller : null;
	}

	/** The coordinate frame of a project's model: the world axes, labelled by the project. */
	public static MatrixHelper getFrame(Coordinates project) {
		MatrixHelper frame = new MatrixHelper();
		// Each call makes a new frame; with no project it stays unlabelled.
		if (project != null) {
			frame.setLabel(project.getLabel());
		}
		return frame;
	}
}
