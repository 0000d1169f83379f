/*
 * Tests that scan project files survive a write and read of their XML part, and that a placement
 * update leaves unmatched files untouched. The project helper writes one header page, opens it
 * with ModelFileIo.readInfo, and writes the XML through BackupOutputStream. It then stores the new
 * lengths in the header. Both tests depend on that order: the header must exist before it is read,
 * and the lengths can only be taken after the stream is closed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlTransformUpdaterTest {

    @TempDir
    Path dir;

    /** A project file of 1 KiB pages whose XML part is written through the writer the updater uses. */
    private File project(String xml) throws Exception {
        byte[] page = new byte[1024];
        // Little-endian ByteBuffer writes at fixed offsets; the 1024-byte page length matches the
        // page size the file is built from.
        ByteBuffer header = ByteBuffer.wrap(page).order(ByteOrder.LITTLE_ENDIAN);
        header.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII));
        header.putInt(8, 1);
        header.putLong(16, 1024).putLong(24, 1024).putLong(32, 0).putLong(40, 1024);
        File file = dir.resolve("scan.e57").toFile();
        Files.write(file.toPath(), page);
        FileInfo info = ModelFileIo.readInfo(file);
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        // The stream takes its mode and flags from the header just read, so the header page must
        // already be on disk.
        try (OutputStream out = new BackupOutputStream(file, info.writeMode, info.writeFlags)) {
            out.write(bytes);
        }
        // Set after the try block closes the stream, so file.length() counts every page the stream
        // wrote.
        info.contentLength = bytes.length;
        info.fileLength = file.length();
        ModelFileIo.writeInfo(file, info);
        return file;
    }

    @Test
    void theXmlPartIsWrittenAcrossChecksummedPagesAndReadBack() throws Exception {
        // The XML is 9 + 200 × 9 + 10 = 1819 bytes, more than one 1020-byte page, so it spills
        // into a second page.
        String xml = "<e57Root>" + "<data3D/>".repeat(200) + "</e57Root>";
        File file = project(xml);
        FileInfo info = ModelFileIo.readInfo(file);
        assertEquals(xml.length(), info.contentLength);
        assertEquals(1024 * 3, file.length(), "the header page and two pages of 1020 bytes");
        assertEquals(xml, new String(ModelFileIo.open(file, info), StandardCharsets.UTF_8));
        assertTrue(Files.exists(dir.resolve("scan.e57.bak")), "the file as it was is kept");
    }

    /** The main window writes the selected element's placement into the project file picked. */
    @Test
    void aModelWithoutTheShapeItNamesIsLeftAsItWas() throws Exception {
        File file = project("<e57Root><images2D/></e57Root>");
        // Snapshot of every byte, compared after the tool runs to prove nothing was written.
        byte[] before = Files.readAllBytes(file.toPath());
        TimelineTest.mainWindow();
        MainFrame2Test.openProject(dir);
        HandleShape scan = new HandleShape(null, ActiveItem.getModel());
        scan.setPositionD(1, 2, 3, false);
        ActiveItem.get().select(scan); // selected in the project's root assembly
        MainFrame2Test.choose(new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                MainFrame2Test.toolButton(12).doClick();
            }
        }, file);
        // the element names of the transform and the shape are blank in the table: none is found
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }
}
