package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/** File name and folder helpers of the exports. */
public final class FileResolver {

    private FileResolver() {
    }

    /** The path without the extension of its file name. */
    public static String basename(String path) {
        // Only the last extension goes: "dir/a.tar.gz" becomes "dir/a.tar", and the folders stay.
        return FilenameUtils.removeExtension(path);
    }

    /** Whether the folder is there, made first where create is set. */
    public static boolean ensureDirectory(Path directory, boolean create) {
        if (Files.isDirectory(directory)) {
            return true;
        }
        if (!create) {
            return false;
        }
        try {
            Files.createDirectories(directory);
            return true;
        } catch (IOException e) {
            // A failure is logged and reported as false, never thrown.
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
