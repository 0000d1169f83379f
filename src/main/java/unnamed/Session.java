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

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
