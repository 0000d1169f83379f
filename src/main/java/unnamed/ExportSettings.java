package unnamed;

/** The settings an item is inserted and exported with; they belong to a model, whose events they announce on. */
public class ExportSettings {

    /** The highest filter level and quality this program may export with. */
    public static FilterLevel filterLevel = FilterLevel.HIGH;
    /**
     * Static, so it is shared by every settings object at once.
     */
    public static Quality qualityLevel = Quality.MEDIUM;

    private final MapModel model;
    /** The export values: filter level, quality and the left and right angles (degrees). */
    private FilterLevel filter = FilterLevel.NONE;
    private Quality quality = Quality.MEDIUM;
    /**
     * These are public and bypass the state counter; a direct write does not count as a change.
     */
    public Integer left = 1;
    public Integer right = 1;
    /** Counts the changes of the values: two settings of one state hold the same values. */
    private int state;
    private boolean refreshing;
    private AssemblyItem assembly;
    private boolean playing;

    public ExportSettings(MapModel model) {
        this.model = model;
    }

    /** Export values at their defaults, of no model. */
    public static ExportSettings create() {
        return new ExportSettings(null);
    }

    /** The default export values. */
    public static ExportSettings loadDefaults() {
        return create();
    }

    /** Whether the export values may not be changed: while the project's settings are locked. */
    public static boolean isReadOnly() {
        return ConfigStore.offsetLocked;
    }

    public FilterLevel getFilterLevel() {
        return filter;
    }

    public Quality getQuality() {
        return quality;
    }

    public int getState() {
        return state;
    }

    /** Sets the export values (angles where given); a change counts as a new state. */
    public void update(FilterLevel filter, Quality quality, boolean refresh, Integer left, Integer right) {
        // Every call counts as a change, even with equal values, so the state rises by exactly one
        // per call.
        this.filter = filter;
        this.quality = quality;
        // A null angle keeps the current one: update(f, q, false, null, 5) changes only the right
        // angle.
        this.left = left != null ? left : this.left;
        this.right = right != null ? right : this.right;
        // This also overwrites the refreshing flag.
        this.refreshing = refresh;
        state++;
    }

    public void copyFrom(ExportSettings other) {
        // The model, assembly, refreshing and playing flags stay this object's own.
        filter = other.filter;
        quality = other.quality;
        left = other.left;
        right = other.right;
        // The counter is copied too, so the copy compares as the same state.
        state = other.state;
    }

    /** Writes the export values, one "key=value" line each. */
    public void writeTo(java.io.PrintWriter out) {
        // The lines are written in this fixed order; a null angle is written as "null".
        out.println("filter=" + filter);
        out.println("quality=" + quality);
        out.println("left=" + left);
        out.println("right=" + right);
    }

    /** Whether the views are being refreshed with these values. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The settings of a node read from a model file: those of the given assembly, else of a new one, named after the
     * node and put under the parent's assembly. The node's properties become the assembly's attributes, its
     * description (where customizeDescription is set) its title.
     */
    public static ExportSettings create(AssemblyItem assembly, PropertyMap nodeProperties, App app, String name,
            Description description, java.awt.Color color, ExportSettings parent, boolean customizeDescription,
            boolean fakePlacement, ExpandableItem event) {
        // The parent must not be null, because its model and assembly are read.
        ExportSettings settings = new ExportSettings(parent.getModel());
        settings.assembly = assembly != null ? assembly : new AssemblyItem(parent.getModel(), settings);
        // Only a new assembly is named and attached; a given one keeps its name and place.
        if (assembly == null) {
            settings.assembly.setName(name, false);
            // Without a parent assembly, the new one stays detached.
            if (parent.getAssembly() != null) {
                parent.getAssembly().add(settings.assembly);
            }
        }
        if (nodeProperties != null) {
            for (Object entry : nodeProperties.entries()) {
                // Each entry is cast to Map.Entry; any other type throws ClassCastException.
                java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) entry;
                // Keys and values go in as strings, and a null becomes "null".
                settings.assembly.setAttribute(String.valueOf(e.getKey()), String.valueOf(e.getValue()), false);
            }
        }
        // A blank description leaves the title untouched.
        if (customizeDescription && description != null && !StringUtils.isBlank(description.getText())) {
            settings.assembly.setTitle(description.getText());
        }
        if (color != null) {
            settings.assembly.setColor(color);
        }
        return settings;
    }

    /** The settings of the items under the assembly: those of the parent (its model) with the assembly. */
    public static ExportSettings derive(ExportSettings parent, boolean insertEnabled, boolean select, MapModel map,
            AssemblyItem assembly) {
        // The model is taken from map if given, else from the parent, else none; the parent may be
        // null.
        ExportSettings settings = new ExportSettings(map != null ? map : parent != null ? parent.getModel() : null);
        settings.assembly = assembly;
        return settings;
    }

    /** The settings of the assembly at the path of names below this one's, made where missing. */
    public ExportSettings resolve(String[] path, boolean create, boolean notify, boolean visible, boolean editable) {
        // An empty path returns this object itself.
        ExportSettings current = this;
        for (String name : path) {
            ExportSettings next = null;
            // The assembly at each level must be non-null.
            for (Folder item : current.assembly.getItems()) {
                // The loop does not stop at a match, so among children of the same name the last
                // one wins.
                if (item instanceof AssemblyItem child && name.equals(child.getName())) {
                    next = child.getExportSettings();
                }
            }
            if (next == null) {
                // Without create, a missing level yields null and nothing is made.
                if (!create) {
                    return null;
                }
                // The new level is named and attached under the current assembly (see create).
                next = create(null, null, null, name, null, null, current, false, false, null);
            }
            current = next;
        }
        return current;
    }

    /** The assembly items made with the settings go under (null: none). */
    public AssemblyItem getAssembly() {
        return assembly;
    }

    /** The item's animation plays from now on. */
    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public MapModel getModel() {
        return model;
    }

    /** The settings of the assembly of the name right under this one's assembly, else the fallback. */
    public ExportSettings findChild(String name, ExportSettings fallback) {
        if (assembly != null) {
            for (Folder item : assembly.getItems()) {
                if (item instanceof AssemblyItem child && java.util.Objects.equals(child.getName(), name)) {
                    // Each call wraps the first matching child in new settings, so repeated calls
                    // return different objects.
                    return create(child, null, null, name, null, null, this, false, false, null);
                }
            }
        }
        return fallback;
    }

    /** The id of the assembly the settings put items under; null: none. */
    public String getPath() {
        return assembly != null ? assembly.getId() : null;
    }

    /** Runs the action on each item under the settings' assembly, at every level. */
    public void forEachItem(java.util.function.Consumer<Folder> action) {
        if (assembly != null) {
            forEachIn(assembly, action);
        }
    }

    private static void forEachIn(AssemblyItem parent, java.util.function.Consumer<Folder> action) {
        // The loop runs over a copy, so the action may add or remove items at this level without
        // ConcurrentModificationException; parents are visited before their children.
        for (Folder item : new java.util.ArrayList<>(parent.getItems())) {
            action.accept(item);
            if (item instanceof AssemblyItem child) {
                forEachIn(child, action);
            }
        }
    }

    /** The events source of the model (null without a model). */
    public ScaleLimits getEvents() {
        // Null when the settings belong to no model, as with create().
        return model != null ? model.getEvents() : null;
    }

    public ScaleLimits getScaleLimits() {
        return getEvents();
    }
}
