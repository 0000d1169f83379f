package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The model of a project.
 */
public class MapModel {

	/** A model of no project (its page is made on first use). */
	public MapModel() {
	}

	/** The model of a project: its page in the project's data folder, whose layer is the root assembly, named after the project. */
	public MapModel(Coordinates project) {
		// The project must not be null: its name and data folder are read here.
		AssemblyItem root = ExportSettings.create(null, null, null, project.getName(), null, null, new ExportSettings(this), false, false, null).getAssembly(); // its settings name it, as an assembly's read from a file do
		page = new Page(String.valueOf(project.getSaveDataRoot()), root);
	}

	/**
	 * The description of the project a file holds, if the file is of the type and
	 * can be read as a project of the class; else null.
	 */
	public static <T> T read(Path file, Class<T> type, FileFilter2 fileType) {
		// Every failed check gives null rather than an exception, including a type that ClientInfo
		// cannot be cast to.
		if (file == null || !Files.isRegularFile(file) || !fileType.accept(file.toFile())
				|| !type.isAssignableFrom(ClientInfo.class)) {
			return null;
		}
		ClientInfo project = ClientInfo.load(file, true);
		// A file that did not read as a project gives null, so the cast is reached only for a
		// loaded project.
		return project.isRead() ? type.cast(project) : null;
	}

	/** The transform from the model's coordinates to the view's world (identity unless set). */
	private final org.jogamp.vecmath.Matrix4d transform = identity();

	/**
	 * Identity, so both directions of transform leave values unchanged until setTransform is
	 * called.
	 */
	private static org.jogamp.vecmath.Matrix4d identity() {
		org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
		m.setIdentity();
		return m;
	}

	public void setTransform(org.jogamp.vecmath.Matrix4d m) {
		// Copies the values; later changes to m do not reach the model.
		transform.set(m);
	}

	/** A model point in the world (toWorld) or a world point in the model. */
	public Geometry3.Vector32 transform(org.jogamp.vecmath.Tuple3f p, boolean toWorld) {
		Geometry3.Vector32 q = new Geometry3.Vector32(p);
		transformInPlace(q, toWorld);
		return q;
	}

	/** A model direction in the world (toWorld) or a world direction in the model. */
	public Geometry3.Vector3 transform(org.jogamp.vecmath.Vector3f v, boolean toWorld) {
		Geometry3.Vector3 d = new Geometry3.Vector3(v.x, v.y, v.z);
		matrix(toWorld).transform(d);
		return d;
	}

	public void transformInPlace(org.jogamp.vecmath.Point3d p, boolean toWorld) {
		matrix(toWorld).transform(p);
	}

	private org.jogamp.vecmath.Matrix4d matrix(boolean toWorld) {
		// Works on a copy, so inverting never changes the stored transform; a singular transform
		// makes invert throw.
		org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d(transform);
		if (!toWorld) {
			m.invert();
		}
		return m;
	}

	private Page page;
	private final ScaleLimits events = new ScaleLimits();

	/** The page the model's items are inserted into (made on first use). */
	public Page getPage() {
		if (page == null) {
			// Made with no folder and no layer when no project constructor ran.
			page = new Page(null, null);
		}
		return page;
	}

	/** The folder of the model: the data folder of the current project (null without one). */
	public Path getLocation() {
		Coordinates project = ProjectManager.getInstance().getCoordinates();
		return project != null ? project.getSaveDataRoot() : null;
	}

	/** The name an export of the model is offered under: its file's name without the extension, "" for a new model. */
	public String getDefaultName() {
		// e.g. a file "site.dat" is offered as "site".
		return filePath == null ? "" : org.apache.commons.io.FilenameUtils.getBaseName(filePath.getFileName().toString());
	}

	/** The folder of the model's page on disk (null: none). */
	public Path getCurrentPath() {
		// Null while there is no page yet; unlike getPage, this never makes one.
		return page != null && page.getDirectory() != null ? java.nio.file.Paths.get(page.getDirectory()) : null;
	}

	/** Where the model is saved by default: its folder, else the working folder. */
	public Path getDefaultPath() {
		Path location = getLocation();
		// Falls back to the JVM's working folder when no project is open.
		return location != null ? location : java.nio.file.Paths.get(System.getProperty("user.dir"));
	}

	/** A point of the model as the user reads it in the workspace: in the view's world. */
	public Geometry3.Vector32 toDisplayPosition(double x, double y, double z, Workspace workspace) {
		// The coordinates are narrowed to float before the transform.
		return transform(new org.jogamp.vecmath.Point3f((float) x, (float) y, (float) z), true);
	}

	/** The workspace the model is worked on in. */
	public Workspace getWorkspace() {
		return Workspace.getInstance();
	}

	/** The point of the model at the coordinates (latitude, longitude, altitude as x, y, z). */
	public geometry.Point2 toPoint(double x, double y, double z, boolean world) {
		return new geometry.Point2(x, y, z);
	}

	/** What items read into the model are inserted through: its page. */
	public Page getHandler() {
		return getPage();
	}

	/** Shows the model again in the main window (after a change of the device that draws it). */
	public void refresh() {
		Host host = App.getMainView();
		// Without a main view there is nothing to refresh.
		if (host != null) {
			host.refresh();
		}
	}

	/** The assembly new items of the model go into: its page's layer. */
	public AssemblyItem getItem() {
		return getPage().getLayer();
	}

	/** What hears the model's changes: its events. */
	public ScaleLimits getListener() {
		return getEvents();
	}

	/** What the model's assemblies and shapes are put into: its page. */
	public Page getAssemblies() {
		return getPage();
	}

	/** The source of the model's events (items added or changed). */
	public ScaleLimits getEvents() {
		return events;
	}

	private Path filePath;

	/** The file the model was read from, null for a new one. */
	public Path getFilePath() {
		return filePath;
	}
}
