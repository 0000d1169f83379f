package unnamed;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A text file the elements of an export write their records to, one line each. */
public class FileSink implements Closeable {

    private final BufferedWriter out;

    public FileSink(File file) throws IOException {
        // Creates the file or truncates one already there; text is written as UTF-8.
        out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
    }

    /** Writes one record line. */
    public void write(String record) throws IOException {
        out.write(record);
        // Lines end with the platform's line separator.
        out.newLine();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
