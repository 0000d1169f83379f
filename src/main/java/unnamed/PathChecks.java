package unnamed;

import java.nio.file.Path;

/** Path checks. */
public final class PathChecks {

    private PathChecks() {
    }

    /** Whether the path names nothing: none, or the empty path. */
    public static boolean isEmpty(Path path) {
        // Both null and the empty path mean that no path was chosen.
        return path == null || path.toString().isEmpty();
    }
}
