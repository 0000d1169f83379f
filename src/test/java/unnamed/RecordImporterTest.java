/*
 * Tests the record importer in two ways. Through the main window, a tool button picks a CSV table,
 * a dialog reports the row that does not fit, and the data row becomes a record in a new assembly
 * under the active item. Called directly on a table with three headers instead of eight, execute
 * returns false and leaves a non-empty summary in the report.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordImporterTest {

    @TempDir
    Path dir;

    @Test
    void theMainWindowImportsTheRecordsOfATableAsRowsOfTheActiveAssembly() throws Exception {
        // The project must be open before the tool button is looked up and before ActiveItem is
        // read.
        MainFrame2Test.openProject(dir);
        // the header names come from the blank table: eight blank headers make the short layout
        Path table = Files.write(dir.resolve("records.csv"), List.of(",,,,,,,",
                "Q,x,45.5,6.25,300,rank,http://example.org/a,seen twice", "too,few,fields"));
        JButton start = MainFrame2Test.toolButton(RecordImporter.class);
        MainFrame2Test.choose(start, table.toFile());
        // The third line has three fields instead of eight, so the import shows it in an option
        // dialog, which must be answered before the assembly is read.
        JOptionPane result = Swing.awaitOption();
        assertTrue(result.getMessage().toString().contains("too"), "the row of another layout is logged");
        Swing.answer(result);

        // The assembly takes its name "x" from the second field of the data row.
        AssemblyItem layer = (AssemblyItem) ActiveItem.get().getItems().get(0);
        assertEquals("x", layer.getName());
        // Going by the assertions: the first field is the key, the fourth the y of the location,
        // the sixth the category, the seventh the link and the eighth the description.
        Row row = layer.getRecords().get(0);
        assertEquals("Q", row.getKey());
        assertEquals(6.25, row.getLocation().y, 1e-9);
        assertEquals("seen twice", row.getDescription());
        assertEquals(URI.create("http://example.org/a"), row.getLink().get());
        assertEquals("rank", row.getCategory());
    }

    @Test
    void aTableOfAnotherHeaderCountIsRefused() throws Exception {
        // Sets up a command-line context, since no main window is opened here.
        new CommandLineAppContext();
        Path table = dir.resolve("other.csv");
        Files.write(table, List.of("a,b,c", "1,2,3"));
        Extras report = new Extras();
        RecordImporter importer = new RecordImporter(null, report);
        importer.setFilePath(table);
        // Three headers match neither eight-header layout, so execute returns false and writes the
        // reason to the report.
        assertFalse(importer.execute());
        assertFalse(report.getSummary().isEmpty());
    }
}
