package unnamed;

/** Tells of a change to an item of the model: what changed, the item and the folder concerned. */
public class ChangeEvent2 {

    /** What changed. */
    public enum Type {
        NAME_MODIFIED,
        SRC_LOCATOR_NAME_MODIFIED,
        ITEM_GROUP_MODIFIED,
        COMMENTS_MODIFIED,
        HYPERLINK_MODIFIED,
        STRUCTURE_MODIFIED,
        MATRIX_MODIFIED,
        SPECIFIC_DATA_MODIFIED,
        CREATE_MODE_TERMINATED
    }

    /**
     * Every field but handled is set once, in the constructor.
     */
    private final Type type;
    /**
     * Kept as Object, so listeners cast the item to the type they expect.
     */
    private final Object item;
    private final Folder folder;
    private final boolean cleared;
    private boolean handled;

    /** {@code cleared}: the change removed the data rather than changing it. */
    public ChangeEvent2(final Type type, final Object item, final Folder folder, final boolean cleared) {
        this.type = type;
        this.item = item;
        this.folder = folder;
        this.cleared = cleared;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns the same value as getType.
     */
    public Type getEventType() {
        return type;
    }

    public Object getItem() {
        return item;
    }

    public Folder getFolder() {
        return folder;
    }

    public boolean isCleared() {
        return cleared;
    }

    public boolean isHandled() {
        return handled;
    }
}
