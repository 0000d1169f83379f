package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SceneLoaderTest {
    /**
     * Page size in bytes. The last 4 bytes of each page hold the checksum, so a page carries 60
     * bytes of data.
     */
    private static final int PAGE = 64;

    @TempDir
    Path dir;

    /** A project file: the header and the XML part, cut in pages that end in a (zero) checksum. */
    private static byte[] project(String xml, long xmlLength) {
        final byte[] text = xml.getBytes(StandardCharsets.UTF_8);
        // The 48-byte little-endian header. Offset 24 holds where the XML starts, 32 its length
        // and 40 the page size; every other byte stays zero.
        final ByteBuffer header = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        header.putLong(24, 48).putLong(32, xmlLength).putLong(40, PAGE);
        final ByteArrayOutputStream logical = new ByteArrayOutputStream();
        logical.writeBytes(header.array());
        logical.writeBytes(text);
        final byte[] bytes = logical.toByteArray();
        final ByteArrayOutputStream physical = new ByteArrayOutputStream();
        // Cuts the logical bytes into 60-byte runs, each padded to a full page with a zero
        // checksum. A 48-byte header and a 10-byte XML fit in one page.
        for (int at = 0; at < bytes.length; at += PAGE - 4) {
            final byte[] page = new byte[PAGE];
            System.arraycopy(bytes, at, page, 0, Math.min(PAGE - 4, bytes.length - at));
            physical.writeBytes(page);
        }
        return physical.toByteArray();
    }

    @Test
    void readsTheXmlPartAcrossThePagesAndWritesItNextToTheProject() throws Exception {
        // Pure ASCII, so the character count passed as the length equals the byte count.
        final String xml = "<e57Root><data3D>" + "<vectorChild/>".repeat(20) + "</data3D></e57Root>";
        final Path file = dir.resolve("scan.e57");
        Files.write(file, project(xml, xml.length()));

        // the element names of the project come from the blank table, so none is found
        assertThrows(NullPointerException.class, () -> SceneLoader.open(file, true));
        // the decoded XML went next to the project, under the base name and the (blank) suffix
        assertEquals(xml + System.lineSeparator(), Files.readString(dir.resolve("scan")));
    }

    @Test
    void theMainWindowsVoxelTreeReadsAScanProjectThroughTheSceneLoader() throws Exception {
        final Path file = dir.resolve("site.e57");
        // "<e57Root/>" is exactly 10 bytes.
        Files.write(file, project("<e57Root/>", 10));
        MainFrame2Test.choose(MainFrame2Test.toolButton(VoxelTree.class), file.toFile());
        // the element names of the project come from the blank table: the reading stops where none is found
        assertTrue(MainFrame2Test.part(JLabel.class).getText().startsWith(NullPointerException.class.getName()));
    }

    @Test
    void aProjectWhoseHeaderPointsPastItsEndIsNotOpened() throws Exception {
        final Path file = dir.resolve("broken.e57");
        // The header claims 100,000 bytes of XML in a one-page file, and open answers null. A file
        // that does not exist throws instead.
        Files.write(file, project("<e57Root/>", 100_000));
        assertNull(SceneLoader.open(file, false));
        assertThrows(IllegalArgumentException.class, () -> SceneLoader.open(dir.resolve("missing.e57"), false));
    }
}
