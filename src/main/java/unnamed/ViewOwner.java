package unnamed;

/** The view whose refresh button (RefreshAction3) refreshes the window's view. */
public class ViewOwner {

    /** The window whose view is refreshed. */
    static Host controller;
}
