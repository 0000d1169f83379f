/*
 * Runs the row queries against an H2 database kept in a temporary folder, chosen through a system
 * property that is set before each test and cleared after it. One test checks how deleting rows
 * treats the page's selected item. The other checks that the flag table can be made while saving
 * and finding rows yield nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbQueriesTest {
    private static final String DB = "items";

    @TempDir
    Path dir;

    private final DatabaseConnector connector = new DatabaseConnector();

    @BeforeEach
    void setUp() {
        // Set before each test so the connector reaches a database in this test's own temporary
        // folder.
        System.setProperty(ConnectionProvider.URL_PROPERTY, "jdbc:h2:" + dir.toAbsolutePath() + "/");
    }

    @AfterEach
    void tearDown() throws Exception {
        // A connection is opened and closed while the URL still points at the temporary folder,
        // before the property is cleared.
        connector.connect(DB).close();
        System.clearProperty(ConnectionProvider.URL_PROPERTY);
    }

    @Test
    void deletingTheSelectedItemClearsTheSelection() {
        final AssemblyItem selected = new AssemblyItem(null, null);
        final Page page = new Page(1, "plan", dir.toString(), null);
        page.setSelectedItem(selected, false);

        // the DELETE's text is blank, so the database deletes nothing
        assertEquals(0, DbQueries.deleteRow(connector, DB, 5, page));
        // deleteRow, with no rows deleted, leaves the selection alone; deleteRows, given the
        // selected item's value, then clears it even though nothing was deleted.
        assertSame(selected, page.getSelectedItem(false));
        assertEquals(0, DbQueries.deleteRows(connector, DB, List.of(5, (int) selected.getValue()), page));
        assertNull(page.getSelectedItem(false));
    }

    @Test
    void theBlankTableIsMadeWithItsIndexesAndHoldsNoRows() {
        // H2 takes the blank schema, table and column names
        assertTrue(DbQueries.saveFlags(connector, DB));
        final PropertyMap row = new PropertyMap();
        row.put("", "5");
        // With only a blank column set, saveRow returns false and no row is found for 5.
        assertFalse(DbQueries.saveRow(connector, DB, row));
        assertTrue(DbQueries.findRows(connector, DB, 5).isEmpty());
    }
}
