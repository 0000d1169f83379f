package unnamed;

/** Marks the span in which a tool's edits make one step of the history: from the tool's start to its end. */
public class HistoryTracker {

    private final Object owner;
    private final String name;
    private boolean active;

    public HistoryTracker(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public Object getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts are not counted: one stop ends the span however many starts came before.
     */
    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
