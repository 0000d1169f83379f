package unnamed;

import java.awt.Window;

/** Keeps track of whether a window has the focus. */
public class FocusOwner {

    /**
     * volatile, because it is written by focus events and may be read from any thread.
     */
    volatile boolean focused;

    public FocusOwner(final Window window) {
        focused = window.isFocused();
        window.addWindowFocusListener(new FocusTracker(this));
    }

    public boolean isFocused() {
        return focused;
    }
}
