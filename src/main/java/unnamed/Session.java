package unnamed;

/** The session of the user: the coordinates (project) being worked on. */
public class Session {

    private static final Session instance = new Session();

    private Coordinates coordinates;

    public static Session getInstance() {
        return instance;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    /** The folder of the session's data: the project's data folder, else the working folder. */
    public java.nio.file.Path getRootPath() {
        java.nio.file.Path root = coordinates != null ? coordinates.getSaveDataRoot() : null;
        // Falls back to the working folder when there is no project, or when the project has no
        // data root.
        return root != null ? root : java.nio.file.Paths.get(System.getProperty("user.dir"));
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    private TreeTable treeTable;

    /**
     * The tree of the files below the current project's root folder: each node holds its
     * path relative to the root (the root node the empty path).
     */
    public Listener getRoot() {
        // The root comes from the application config for the project manager's coordinates, not
        // from this session's coordinates.
        java.nio.file.Path root = AppConfig.getInstance().getRootPath(ProjectManager.getInstance().getCoordinates());
        return tree(root, Paths2.EMPTY);
    }

    /**
     * Recurses into every entry, so the depth of the tree follows the nesting of the folders.
     */
    private static Listener tree(java.nio.file.Path root, java.nio.file.Path relative) {
        Listener node = new Listener(relative);
        // listFiles gives null for a plain file or an unreadable folder, so such a node has no
        // children.
        java.io.File[] files = root.resolve(relative).toFile().listFiles();
        if (files != null) {
            // Sorted by path, so children come in the same order on every run.
            java.util.Arrays.sort(files);
            for (java.io.File file : files) {
                node.add(tree(root, relative.resolve(file.getName())));
            }
        }
        return node;
    }

    /** The item a key names: the path, relative to the root, that it spells. */
    public Object lookup(Object key) {
        // Any key becomes a path. A null key gives the text "null".
        return java.nio.file.Paths.get(String.valueOf(key));
    }

    /** The table that shows the session's tree (the last registered). */
    public void registerTreeTable(TreeTable table) {
        this.treeTable = table;
    }

    private boolean activated;
    private boolean optionsShown;

    /** Whether the session's licence is activated. */
    public boolean isActivated() {
        return activated;
    }

    /** Shows or hides the options of the main window. */
    public void toggleOptions() {
        optionsShown = !optionsShown;
    }
}
