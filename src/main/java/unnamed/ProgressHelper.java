package unnamed;

import java.awt.Cursor;
import java.awt.Window;

/** The look of the program while a tool works: the windows' cursor, and the extent the view frames afterwards. */
public final class ProgressHelper {

    private static float extent;

    private ProgressHelper() {
    }

    /** Puts the windows' default cursor back. */
    public static void restore() {
        // Every window the application made gets the default cursor, not only the one that showed
        // the wait cursor.
        for (Window window : Window.getWindows()) {
            window.setCursor(Cursor.getDefaultCursor());
        }
    }

    /** The size the view frames around the result of a tool. */
    public static void setExtent(float size) {
        extent = size;
    }
}
