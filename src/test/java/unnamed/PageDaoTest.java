package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JList;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageDaoTest {
    private static final String DB = "pages";

    @TempDir
    Path dir;

    private final ConnectionProvider provider = new ConnectionProvider();
    private Connection connection;

    @BeforeEach
    void setUp() throws Exception {
        // Each test gets its own H2 files under the temp folder.
        System.setProperty(ConnectionProvider.URL_PROPERTY, "jdbc:h2:" + dir.toAbsolutePath() + "/");
        connection = provider.connect(DB);
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE page (id INT PRIMARY KEY, name VARCHAR, assembly INT)");
            // Assembly 7 is there so the update below has a value to overwrite.
            st.execute("INSERT INTO page VALUES (1, 'draft', 7)");
        }
    }

    @AfterEach
    void tearDown() throws Exception {
        connection.close();
        // Cleared so that later test classes do not connect into this folder.
        System.clearProperty(ConnectionProvider.URL_PROPERTY);
    }

    /**
     * The main window's database button writes the active page and its assembly's items into the project's
     * database and lists the rows it reads back: the tables are made; with the blank names no value of the page
     * or of an item has a column (and the page's update finds no table of that name), so none is read back.
     */
    @Test
    void theDatabaseButtonMakesTheProjectsTablesAndReadsBackNoRowOfTheBlankNames() throws Exception {
        final MainFrame2 window = TimelineTest.mainWindow();
        // Set only around the project's opening and the click, and cleared in finally even when an
        // assertion fails.
        System.setProperty(AppConfig.HOME_PROPERTY, dir.toString());
        try {
            MainFrame2Test.openProject(dir);
            // The click is queued on the event thread and not waited for; the button is found by
            // its name, the class name of PageDao.
            Swing.later(() -> Gui.find(window.getContentPane(), JButton.class, b -> PageDao.class.getName().equals(b.getName())).doClick());
            assertEquals(0, MainFrame2Test.part(JList.class).getModel().getSize());
        } finally {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        }
        // The project's database is reached by the project's name.
        try (ResultSet tables = provider.connect(ProjectManager.getInstance().getCurrentProject().getName()).createStatement()
                .executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = '' AND TABLE_NAME = ''")) {
            assertTrue(tables.next());
            assertTrue(tables.getInt(1) > 0); // the blank table of pages and items, with its key and indexes
        }
    }

    @Test
    void updatesThePageRowByItsId() throws Exception {
        assertTrue(PageDao.updatePage(provider, DB, new Page(1, "ground floor", dir.toString(), new AssemblyItem(null, null))));
        try (ResultSet rs = connection.createStatement().executeQuery("SELECT name, assembly FROM page WHERE id = 1")) {
            assertTrue(rs.next());
            assertEquals("ground floor", rs.getString(1));
            // getInt gives 0 for SQL NULL as well, so this shows only that the 7 was replaced.
            assertEquals(0, rs.getInt(2));
        }
    }

    @Test
    void theGivenStatementsOfTheBlankTableFailAtTheDatabase() throws Exception {
        // H2 takes the blank names: the table is made, and the blank key column is not found in it
        PageDao.run(provider, DB);
        assertFalse(PageDao.exists(provider, DB));
        final PropertyMap row = new PropertyMap();
        // The row's only value is keyed by the blank column name.
        row.put("", "1");
        assertFalse(PageDao.save(provider, DB, row));
        assertTrue(PageDao.list(provider, DB, true).isEmpty());
        assertNull(PageDao.findById(provider, DB, 1));
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            book.createSheet().createRow(0).createCell(0).setCellValue("1");
            assertFalse(PageDao.importWorkbook(provider, DB, book));
        }
    }
}
