package unnamed;

import Geometry3.Vector3;
import geometry.Point2;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the project of a start and keeps it as the current one.
 */
public class ProjectManager {

	/**
	 * This single instance is made eagerly, and the static methods work on it.
	 */
	private static final ProjectManager instance = new ProjectManager();

	/**
	 * These fields are volatile, so a project opened on one thread is seen by the others.
	 */
	private volatile ClientInfo current;
	private volatile Settings4 document;

	public static ProjectManager getInstance() {
		return instance;
	}

	private volatile boolean snapping = true;
	private volatile boolean viewSnapping;

	/** Whether the views may snap to the ground; with {@code inView}, whether the view snaps now. */
	public boolean isSnappingEnabled(boolean inView) {
		// A view snaps only when both flags are set; viewSnapping starts false.
		return inView ? snapping && viewSnapping : snapping;
	}

	/** Whether the user may switch the snapping of a view: while snapping is enabled. */
	public boolean isAllowed(boolean inView) {
		return isSnappingEnabled(false);
	}

	/** Tells the project's listeners of what the payload carries. */
	public void publish(Payload payload) {
		// The old value is null, so every payload is delivered. PropertyChangeSupport drops an
		// event only when old and new are equal and non-null.
		listeners.firePropertyChange("payload", null, payload);
	}

	/** The document open in the project's main window. */
	public void register(Settings4 document) {
		this.document = document;
	}

	/**
	 * Opens the project the config file names, in the profile it names: the project
	 * becomes the current one. Null when there is no project file to read.
	 */
	public static Coordinates open(ConfigFile configFile, AppConfig2 config, ProfileRegistry registry) {
		// With no config file, no path, or nothing at the path, nothing is opened and the current
		// project stays.
		if (configFile == null || configFile.getPath() == null || !Files.exists(configFile.getPath())) {
			return null;
		}
		ClientInfo project = ClientInfo.load(configFile.getPath(), Files.isRegularFile(configFile.getPath()));
		// An unreadable project leaves the current project and the profile unchanged.
		if (!project.isRead()) {
			return null;
		}
		// A blank profile keeps the configured one.
		if (!StringUtils.isBlank(configFile.getProfile())) {
			config.setProfileName(configFile.getProfile());
		}
		// The previous project is kept for the change event.
		ClientInfo previous = instance.current;
		instance.current = project;
		// Session, active item, repository and items are all switched before listeners hear of the
		// change, so a listener sees the new project everywhere.
		Session.getInstance().setCoordinates(project);
		ActiveItem.getInstance().setActive(project.getModel().getItem()); // the project's root assembly is the active one
		EntryRepository.getInstance().open(project.getModel().getItem()); // its entry, as the repository folder keeps it
		items.removeIf(AssemblyItem.class::isInstance); // the searches look through the points of the project open
		items.add(project.getModel().getItem());
		// No event is fired when the previous project equals the new one.
		instance.listeners.firePropertyChange("current", previous, project);
		return project;
	}

	/** The manager of the projects. */
	public static ProjectManager current() {
		return getInstance();
	}

	/** The model of the current project: that of the active assembly (null without one). */
	public MapModel getMapModel() {
		AssemblyItem active = ActiveItem.get();
		// The model follows the active item, not the current project.
		return active != null ? active.getModel() : null;
	}

	/** The listener hears the events of the current project's model (nothing without one). */
	public void addListener(ScaleLimits.Listener listener) {
		MapModel model = getMapModel();
		// A listener added while there is no model is not kept for a later one.
		if (model != null) {
			model.getEvents().addListener(listener);
		}
	}

	/** The value as the type, or null where it is not one. */
	public static <T> T findByType(Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** Whether items made with the settings can go into the model: the settings are of it (or of no model). */
	public static boolean isCompatible(ExportSettings settings, MapModel model) {
		// A null model, or settings without a model, is compatible with anything. Otherwise the
		// settings must hold the very same model object.
		return model == null || settings.getModel() == null || settings.getModel() == model;
	}

	private final java.beans.PropertyChangeSupport listeners = new java.beans.PropertyChangeSupport(this);

	/** Tells the listener when the current project changes. */
	public void register(java.beans.PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/** What the settings belong to, of the type asked for: their model; else null. */
	public static <T> T resolve(ExportSettings settings, Class<T> type) {
		return type.isInstance(settings.getModel()) ? type.cast(settings.getModel()) : null;
	}

	/** The current project, or null. */
	public Coordinates getCoordinates() {
		return current;
	}

	/** The project the item belongs to: the current one, or null. */
	public static Coordinates getCoordinates(AssemblyItem item) {
		return getInstance().getCoordinates();
	}

	public Coordinates getCurrentProject() {
		return current;
	}

	/** Where the project's scenes are: the open project's folder, or none (Paths2.NONE). */
	public java.nio.file.Path getState() {
		ClientInfo project = current;
		// When there is no project or no folder, this returns Paths2.NONE rather than null.
		return project != null && project.getDirectory() != null ? project.getDirectory() : Paths2.NONE;
	}

	/** Whether stations of other projects can be shown: a project is open and the application has stations (image documents). */
	public static boolean hasForeignStations() {
		App app = App.getInstance();
		// App.getInstance can be null, which counts as no stations.
		return isOpen() && app != null && app.getDocuments().stream().anyMatch(ImageDocument.class::isInstance);
	}

	/** Whether a project is open. */
	public static boolean isOpen() {
		return getInstance().current != null;
	}

	/** The project a record belongs to: the current one, or null. */
	public static Coordinates getProjectFor(DataRow row) {
		return getInstance().getCoordinates();
	}

	/** The record to show when none is chosen: the open project's own file (with {@code any}, also without a saved file); null without a project. */
	public DataRow pick(boolean any) {
		// Without a project or a project file path the result is null, even with any.
		if (current == null || current.getProjectFilePath() == null) {
			return null;
		}
		java.nio.file.Path file = java.nio.file.Paths.get(current.getProjectFilePath());
		// With any, a record is made for a file that is not yet on disk.
		return any || java.nio.file.Files.isRegularFile(file) ? new DataRow(file, current.getLabel()) : null;
	}

	/** The current project as the type, or null when there is none or it is of another type. */
	public <T> T get(Class<T> type) {
		// isInstance is false for null, so no project gives null.
		return type.isInstance(current) ? type.cast(current) : null;
	}

	/**
	 * Copy-on-write lets searches iterate while open swaps the project's item, without
	 * concurrent-modification errors.
	 */
	private static final List<Object> items = new CopyOnWriteArrayList<>();

	/** The items of the project that searches look through (clouds, members, features). */
	public static List<Object> getItems() {
		// Callers get the live list, which getActive also returns, not a copy.
		return items;
	}

	/** The items of the active project (what a snap looks through). */
	public static List<Object> getActive() {
		return items;
	}

	/** Where shapes made with the settings go: their model's page and events; null without a model. */
	public static CoordinatesSnapshot snapshotFor(ExportSettings settings) {
		MapModel model = settings != null ? settings.getModel() : null;
		// A new snapshot is made on each call.
		return model != null ? new CoordinatesSnapshot(model.getPage(), model.getEvents()) : null;
	}

	/**
	 * A point given in one model, in another. The models of a project share its coordinates,
	 * so the point keeps them (a copy).
	 */
	public static Point2 toModel(Point2 point, MapModel from, MapModel to) {
		// The models share the project's coordinates, so there is no transform, only a new point.
		return point != null ? new Point2(point) : null;
	}

	public static Point2 toPoint(Point2 point, MapModel from, MapModel to) {
		return toModel(point, from, to);
	}

	/** A direction given in one model, in another (see toModel). */
	public static Vector3 toVector(Vector3 direction, MapModel from, MapModel to) {
		return direction != null ? new Vector3(direction) : null;
	}

	/** The map (project) shown now. */
	public Coordinates getCurrentMap() {
		return getCurrentProject();
	}
}
