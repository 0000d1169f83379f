package unnamed;

/** A state record: its settings, whether it is enabled, a count and the node it was taken from. */
public class StateData {

    /**
     * Set once; values are kept as passed.
     */
    final Settings settings;
    final boolean enabled;
    final int count;
    final Node2 source;

    public StateData(final Settings settings, final boolean enabled, final int count, final Node2 source) {
        this.settings = settings;
        this.enabled = enabled;
        this.count = count;
        this.source = source;
    }
}
