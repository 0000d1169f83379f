/*
 * Reads a comma-separated text file into a header list and a row array in one static call, read;
 * an instance only hands these back.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/** A table read from a text file: the first line holds the headers, each other line a row; fields are comma separated. */
public class Table2 {

    private final List<String> headers;
    private final String[][] rows;

    private Table2(List<String> headers, String[][] rows) {
        this.headers = headers;
        this.rows = rows;
    }

    public static Table2 read(Path file) throws IOException {
        // Blank lines are dropped first, so an all-blank file yields empty headers and rows.
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8).stream().filter(l -> !l.isBlank())
                .toList();
        if (lines.isEmpty()) {
            return new Table2(List.of(), new String[0][]);
        }
        // The -1 limit keeps trailing empty fields, so "a,b," gives three; headers are trimmed but
        // row fields are kept as written.
        List<String> headers = Arrays.stream(lines.get(0).split(",", -1)).map(String::trim).toList();
        String[][] rows = lines.stream().skip(1).map(line -> line.split(",", -1)).toArray(String[][]::new);
        return new Table2(headers, rows);
    }

    public List<String> getHeaders() {
        return headers;
    }

    public String[][] getRows() {
        return rows;
    }
}
