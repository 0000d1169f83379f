package unnamed;

/**
 * The workspace the program works in: the project in use, else the working folder.
 */
public class Workspace extends Option {

	private static final Workspace instance = new Workspace();

	private final OptionOrigin origin;

	/**
	 * The shared instance has no origin, so its name follows the current project or the working
	 * folder on each call.
	 */
	private Workspace() {
		super(null);
		origin = null;
	}

	/** An entry of its own origin and name in the list of frames (the import dialog's user-defined one); it has no project or folder of its own. */
	public Workspace(ProjectModel project, java.nio.file.Path directory, OptionOrigin origin, String name, Messages description) {
		super(name);
		this.origin = origin;
	}

	/** The name of the workspace's folder. */
	@Override
	public String getName() {
		// With an origin, this is the name given at construction.
		if (origin != null) {
			return super.getName();
		}
		java.nio.file.Path dir = getContext().getDirectory();
		// A null folder shows as "null". A root such as "/" has no file name, so the whole path
		// shows. /home/x/work gives "work".
		return dir == null || dir.getFileName() == null ? String.valueOf(dir) : dir.getFileName().toString();
	}

	public static Workspace getInstance() {
		return instance;
	}

	/** The project of the workspace (its folder is the workspace's folder). */
	public ProjectModel getContext() {
		// A current project without a directory falls through to the working folder.
		if (ProjectManager.getInstance().getCurrentProject() instanceof ProjectModel project && project.getDirectory() != null) {
			return project;
		}
		// Reads the working folder on each call, so later changes to it show.
		return () -> AppConfig2.getInstance().getWorkingDirectory();
	}

	/** The active assembly: what new items go into (null: none). */
	public AssemblyItem getActiveItem() {
		return ActiveItem.get();
	}

	/** The page new items go to: the page of the active assembly's model; null without one. */
	public Page getPage() {
		AssemblyItem assembly = ActiveItem.get();
		// Null when there is no active assembly or it has no model.
		return assembly != null && assembly.getModel() != null ? assembly.getModel().getPage() : null;
	}
}
