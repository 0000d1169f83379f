package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Writes the elements of one group to one file of the folder: each element's row and its properties. */
public final class GroupFileWriter {

    private GroupFileWriter() {
    }

    /** Writes the group into the file named after it; false when it can't be written. */
    public static boolean write(Path directory, String name, List<Folder> elements, FileOptions options) {
        try {
            // Creating the directory first keeps a missing folder from failing the write.
            Files.createDirectories(directory);
            // An existing file of that name is overwritten.
            try (BufferedWriter out = Files.newBufferedWriter(directory.resolve(name), StandardCharsets.UTF_8)) {
                for (Folder element : elements) {
                    // For each element its row is written, then its properties.
                    element.writeCsv(out);
                    element.writeText(out);
                }
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
