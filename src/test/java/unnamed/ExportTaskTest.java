/*
 * Checks that exporting an assembly packs it into a zip at the chosen file, first through the main
 * window's tool button and file picker, then by running the export task directly on a hand-built
 * model. Both tests unzip the result into a map from entry name to bytes and check the report
 * entry, the codec's report file, and that the folder named after the file's base name is gone.
 * The direct test also reads the model entry back with a DataReader, so its reads must follow the
 * encoded layout in order. LicenceFixture is restored after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportTaskTest {

    @TempDir
    Path home;

    @AfterEach
    void restore() {
        LicenceFixture.restore();
    }

    /**
     * Reads the archive's entries in stream order; readAllBytes stops at the end of the current
     * entry, and if a name appears twice only the last entry's bytes are kept.
     */
    private static Map<String, byte[]> unzip(Path archive) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    /** The main window's export button packs the open project's root assembly into the file picked: the report and the hierarchy. */
    @Test
    void theMainWindowExportsTheActiveAssemblyIntoTheFilePicked() throws Exception {
        MainFrame2 window = TimelineTest.mainWindow();
        MainFrame2Test.openProject(home);
        HandleShape pump = new HandleShape(null, ActiveItem.getModel());
        pump.setLabel("pump", false);
        ActiveItem.get().add(pump); // into the project's root assembly, named after the project
        File target = home.resolve("plant.msz").toFile();
        // The action clicks tool button 10, and the target is handed to the helper as the file the
        // picker returns.
        MainFrame2Test.choose(new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                MainFrame2Test.toolButton(10).doClick();
            }
        }, target);
        Map<String, byte[]> entries = unzip(target.toPath());
        String report = new String(entries.get(Packager.REPORT_ENTRY), StandardCharsets.UTF_8);
        assertTrue(report.contains("Site") && report.contains(window.getConfig().getUserName()));
        // Here the pump lies directly in the root assembly; in the direct test it lies one
        // assembly lower, and the expected line there has one more leading tab.
        assertTrue(new String(entries.get(Codec.REPORT_FILE), StandardCharsets.UTF_8).contains("\tpump\t"));
        // The folder checked is named after the target's base name, plant from plant.msz.
        assertFalse(Files.exists(home.resolve("plant")), "the export folder is packed and deleted");
    }

    @Test
    void theExportPacksTheModelItsFilesAndTheReportBesideTheInputFile() throws Exception {
        new CommandLineAppContext();
        AppConfig config = LicenceFixture.config(home);
        MapModel model = new MapModel();
        AssemblyItem site = new AssemblyItem(model, null);
        site.setName("site", false);
        AssemblyItem part = new AssemblyItem(model, null);
        part.setName("part", false);
        site.add(part);
        HandleShape pump = new HandleShape(null, model);
        pump.setLabel("pump", false);
        pump.setAttribute("code", "P1", false);
        pump.setPositionD(1, 2, 3, false);
        part.add(pump);

        // the encoded model is handed over: the task writes what it encodes itself only in the scene loader's mode 0
        site.renumber(new java.util.concurrent.atomic.AtomicLong(), 1);
        byte[] data = Codec.encode(site, true, false, "", null, "plant", null, null, null, null, true, null, false,
                false, false);
        File input = home.resolve("plant.msz").toFile();
        // The archive is written at the input file's own path, so plant.msz is what gets unzipped
        // below.
        ExportTask task = new ExportTask(site, data, config, input, null, null, null, true, "label", "footer",
                "owner", new java.util.Date(), "title", null);
        assertTrue(task.execute());

        assertFalse(Files.exists(home.resolve("plant")), "the export folder is packed and deleted");
        Map<String, byte[]> entries = unzip(input.toPath());
        String report = new String(entries.get(Packager.REPORT_ENTRY), StandardCharsets.UTF_8);
        assertTrue(report.contains("site") && report.contains("owner") && report.contains("footer"));
        assertTrue(new String(entries.get(Codec.REPORT_FILE), StandardCharsets.UTF_8).contains("\t\tpump\t"));
        assertTrue(entries.containsKey(site.getId()));

        // the model reads back: the assemblies numbered from 0, the element under its assembly's number
        DataReader reader = new DataReader(new ByteArrayInputStream(entries.get("plant")));
        assertEquals(0, reader.readInt());
        // The 2 matches the two assemblies, site and part, whose node properties follow in that
        // order.
        assertEquals(2, reader.readInt());
        assertEquals("site", AssemblyItem.readNodeProperties(reader, "", "").get("name"));
        PropertyMap partNode = AssemblyItem.readNodeProperties(reader, "", "");
        assertEquals(1, partNode.get("id"));
        assertEquals(0, partNode.get("parent"));
        // A true flag and a count of 1 come before the single element, the pump.
        assertTrue(reader.readBoolean());
        assertEquals(1, reader.readInt());
        Folder read = FolderReader.read(reader, model, "", "", true);
        assertEquals("pump", read.getName());
        // Parent 1 is the part's number after the renumbering; the z of 3 comes from
        // setPositionD(1, 2, 3).
        assertEquals(1, read.getParentId());
        assertEquals(3f, read.getBounds().z, 1e-6);
        assertEquals("P1", read.getAttributes().get("code"));
    }
}
