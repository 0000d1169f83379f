package unnamed;

/** Provides a panel's handling of one kind of item (BasePanel.registerHandler). */
public interface Provider {
}
