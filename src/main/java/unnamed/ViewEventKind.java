package unnamed;

/** What a view event tells of. */
public enum ViewEventKind {
    /**
     * valueOf parses exactly these names, so renaming a constant changes what parses.
     */
    SELECTION_CHANGED,
    EVT_TYPE_IMAGE_OK,
    EVT_TYPE_FINISHED,
    EVT_TYPE_HISTORY_CHANGE
}
