package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The item the user works on now, shared by the whole program, and the listeners that want to know when another item
 * becomes the active one. {@link #current()}, {@link #getInstance()} and {@link #instance()} all give the one instance.
 */
public class ActiveItem {

    /** The name of the property whose changes the listeners get. */
    public static final String ACTIVE = "active";

    /**
     * Created with the class; all three accessors return it.
     */
    private static final ActiveItem INSTANCE = new ActiveItem();
    private static final int MARKER_SIZE = 8;

    /**
     * Listeners are registered only for the ACTIVE property.
     */
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private Object active;

    public static ActiveItem current() {
        return INSTANCE;
    }

    public static ActiveItem getInstance() {
        return INSTANCE;
    }

    public static ActiveItem instance() {
        return INSTANCE;
    }

    public void register(final PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(ACTIVE, listener);
    }

    public void unregister(final PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(ACTIVE, listener);
    }

    /** Makes an item the active one and tells the listeners. */
    public void setActive(final Object item) {
        final Object old = active;
        active = item;
        // PropertyChangeSupport fires nothing when old and new are equal, or both null.
        listeners.firePropertyChange(ACTIVE, old, item);
    }

    /**
     * The active item where it is an assembly (where new shapes go); where it is none or an entry (the workspace, the
     * project), which stand for the open project, the root assembly of the open project's model; else null.
     */
    public static AssemblyItem get() {
        // An active assembly wins over the project fallback.
        if (INSTANCE.active instanceof AssemblyItem assembly) {
            return assembly;
        }
        // Falls back to the project's root assembly only when nothing or an Option is active and
        // the current project is a ClientInfo. Any other active object gives null.
        return (INSTANCE.active == null || INSTANCE.active instanceof Option)
                && ProjectManager.getInstance().getCurrentProject() instanceof ClientInfo project ? project.getModel().getItem() : null;
    }

    /** The selected item of the active assembly, or null. */
    public static Folder getSelected() {
        final AssemblyItem assembly = get();
        return assembly != null ? assembly.getSelected() : null;
    }

    /** Where new shapes go by default: the page and events of the active assembly's model; null without one. */
    public static CoordinatesSnapshot defaultSnapshot() {
        final AssemblyItem assembly = get();
        final MapModel model = assembly != null ? assembly.getModel() : null;
        // Null without a model; no default snapshot is made.
        return model != null ? new CoordinatesSnapshot(model.getPage(), model.getEvents()) : null;
    }

    /** The workspace the program works in. */
    public static Workspace workspace() {
        return Workspace.getInstance();
    }

    public Workspace getWorkspace() {
        return workspace();
    }

    /** The entries the user can make active: the workspace (where asked) and the current project. */
    public static Option[] getItems(final boolean withWorkspace) {
        final java.util.List<Option> items = new java.util.ArrayList<>();
        if (withWorkspace) {
            items.add(workspace());
        }
        // Only a ProjectModel with a directory adds an entry, and a new Project is made on each
        // call.
        if (ProjectManager.getInstance().getCurrentProject() instanceof ProjectModel project && project.getDirectory() != null) {
            items.add(new Project(project.getDirectory()));
        }
        // The array is empty when neither entry applies.
        return items.toArray(new Option[0]);
    }

    /** The active entry where it is an option, else the workspace (the entry the program starts in). */
    public Option getActive() {
        // Never null: it falls back to the workspace.
        return active instanceof Option option ? option : workspace();
    }

    /** The item the user works on now, or null. */
    public Object getCurrent() {
        return active;
    }

    /** The active assembly, where the export settings are taken from; else null. */
    public static AssemblyItem getActiveTab() {
        return get();
    }

    /** The model of the active assembly, or null without one. */
    public static MapModel getModel() {
        final AssemblyItem assembly = get();
        return assembly != null ? assembly.getModel() : null;
    }

    public static MapModel currentDocument() {
        return getModel();
    }

    /** The project open now. */
    public static Coordinates getCoordinates() {
        return ProjectManager.getInstance().getCoordinates();
    }

    /** Puts a shape into the active assembly (nothing without one). */
    public void add(final Folder shape) {
        final AssemblyItem assembly = get();
        // Without an active assembly the shape is dropped without notice.
        if (assembly != null) {
            assembly.add(shape);
        }
    }

    /** The size in pixels of the markers drawn on the vertices of the active item. */
    public int getMarkerSize() {
        return MARKER_SIZE;
    }
}
