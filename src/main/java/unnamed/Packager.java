package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs the folder of an export into one archive beside it (the folder's path with the type's extension). */
public final class Packager {

    /** The entry of the archive that holds the report. */
    static final String REPORT_ENTRY = "report.txt";

    private Packager() {
    }

    /** Packs the folder's files and the report; false where it can't be written. */
    public static Boolean pack(Path directory, String report, FileExtension type) {
        // The extension is added to the path's text: "out" with ".zip" would give "out.zip". The
        // archive lies beside the folder, so the walk doesn't meet it.
        Path archive = Paths.get(directory + type.getExtension());
        try (Stream<Path> walk = Files.walk(directory);
                ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            // Sorted, so entries keep the same order from run to run.
            List<Path> files = walk.filter(Files::isRegularFile).sorted().toList();
            for (Path file : files) {
                // Names are relative to the folder and use forward slashes, as zip entries do.
                zip.putNextEntry(new ZipEntry(directory.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
            // Added last. A file called report.txt at the folder's top would repeat the name;
            // ZipOutputStream then throws, and the result is false.
            zip.putNextEntry(new ZipEntry(REPORT_ENTRY));
            OutputStream out = zip;
            // A null report gives an empty entry. The text is written as UTF-8.
            out.write((report == null ? "" : report).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            return true;
        } catch (IOException e) {
            // Any read or write failure is logged and gives false. A partly written archive stays
            // on disk.
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
