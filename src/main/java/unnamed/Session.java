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
        return root != null ? root : java.nio.file.Paths.get(System.getProperty("user.dir"));
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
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
