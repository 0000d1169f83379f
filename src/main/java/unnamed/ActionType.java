package unnamed;

/** The actions a host performs on request (on the items handed with them). */
public enum ActionType {
    /**
     * Requests are matched by these constants; renaming one changes every request using it.
     */
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    DELETE_ITEMS,
    SET_ITEM_CREATE_MODE_CLASS,
    SHOW_POV_WINDOW
}
