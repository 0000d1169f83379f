package unnamed;

/** The state of a task sequence as it runs: its values under their keys. */
public class SequenceEvent {

    private final PropertyMap data;

    public SequenceEvent(final PropertyMap data) {
        this.data = data;
    }

    public PropertyMap getData() {
        return data;
    }

    /**
     * Returns the same map as getData.
     */
    public PropertyMap getProperties() {
        return data;
    }
}
