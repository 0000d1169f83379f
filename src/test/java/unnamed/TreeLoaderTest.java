/*
 * Checks how TreeLoader turns a source tree into assemblies and reads element records into them,
 * how the import dialog reports model files that fail, and how load refuses bad settings or input.
 * The first test builds the assembly tree with buildNode and takes the pump's settings from the
 * map that buildNode fills. It then feeds two hand-written records through loadItem into that pump
 * assembly. The other tests check failures through the ERROR entries and summaries that a
 * ProgressReporter collects.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeLoaderTest {

    /**
     * One model is shared by the settings and assemblies of each test, since load refuses settings
     * whose MapModel is not the loader's, as the last test shows.
     */
    private final MapModel model = new MapModel();

    private ExportSettings rootSettings(AssemblyItem root) {
        // Settings for the root assembly, built over a blank ExportSettings of the same model,
        // with every other argument left null, blank or false.
        return ExportSettings.create(root, null, null, "", null, null, new ExportSettings(model), false, false, null);
    }

    private static ModelSource node(String name) {
        ModelSource node = new ModelSource();
        node.setName(name);
        // Every node gets its own empty PropertyMap rather than none.
        node.setProperties(new PropertyMap());
        return node;
    }

    /** An element record: type, name, parent id, position, attributes. */
    private static void element(DataOutputStream out, int type, String name, float x) throws IOException {
        // The fields are written in the order loadItem reads them; the reader-position check at
        // the end of the first test shows each record is consumed exactly.
        out.writeInt(type);
        out.writeUTF(name);
        out.writeLong(-1);
        out.writeFloat(x);
        out.writeFloat(0f);
        out.writeFloat(0f);
        // One attribute follows: the key "code" with the upper-cased name as its value, so p1
        // carries P1.
        out.writeInt(1);
        out.writeUTF("code");
        out.writeUTF(name.toUpperCase());
    }

    @Test
    void theSourceTreeBecomesAssembliesAndTheRecordsTheirElements() throws Exception {
        ModelSource root = node("root");
        ModelSource site = node("site");
        root.addChild(site);
        site.addChild(node("pump"));
        site.addChild(node("valve"));
        AssemblyItem top = new AssemblyItem(model, null);
        PropertyMap built = new PropertyMap();
        ProgressReporter reporter = new ProgressReporter();

        // buildNode hands back the target assembly itself; the root source maps onto top, and each
        // child source node becomes an AssemblyItem below it, so site holds two, pump and valve.
        assertSame(top, TreeLoader.buildNode(top, root, null, rootSettings(top), null, false, false, reporter, built));
        AssemblyItem siteItem = (AssemblyItem) top.getItems().get(0);
        assertEquals("site", siteItem.getName());
        assertEquals(2, siteItem.getItems().size());
        // built maps each source node to the ExportSettings made for it, and the pump's settings
        // are where the records below are loaded.
        ExportSettings pumpSettings = (ExportSettings) built.getSecondary(site.getChild(0));
        assertEquals("pump", pumpSettings.getAssembly().getName());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            element(out, 3, "p1", 1f);
            element(out, 3, "p2", 2f);
        }
        DataReader reader = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
        geometry.Matrix2 shift = new geometry.Matrix2();
        shift.setIdentity();
        // The shift moves by 10 along x, so a record written at x 2 ends up at 12.
        shift.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));
        PropertyMap typeCounts = new PropertyMap();
        AtomicInteger loaded = new AtomicInteger();
        // Each loadItem call reads one record from the shared reader, so two calls read both.
        for (int i = 0; i < 2; i++) {
            TreeLoader.loadItem(reader, "", "", true, shift, null, null, false, false, pumpSettings, model, null, null,
                    null, reporter, new long[6], typeCounts, loaded, new AtomicInteger());
        }
        AssemblyItem pump = pumpSettings.getAssembly();
        assertEquals(2, pump.getItems().size());
        Folder p2 = pump.getItems().get(1);
        assertEquals("p2", p2.getName());
        // p2 was written at x 2; with the shift of 10 its bounds start at 12.
        assertEquals(12f, p2.getBounds().x, 1e-6);
        assertEquals(2, loaded.get());
        // typeCounts counts the loaded records by type, keyed by the Integer 3 that both records
        // carry.
        assertEquals(2, typeCounts.getInt(Integer.valueOf(3), 0));
        // The reader stands exactly at the end of the bytes, so nothing was left unread or read
        // past.
        assertEquals(bytes.size(), reader.position());
    }

    @Test
    void theImportDialogLoadsModelFilesUpToTheirHeader(@TempDir Path dir) throws Exception {
        MainFrame2Test.openProject(dir);
        File whole = dir.resolve("plant.msz").toFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(whole))) {
            out.writeInt(1); // the header: one key and its value
            out.writeUTF("");
            out.writeUTF("plant");
            out.writeInt(0); // no nodes
        }
        // This second file ends early.
        File cut = Files.write(dir.resolve("cut.msz"), new byte[] { 0, 0, 0, 2, 0, 1, 'k' }).toFile();
        AtomicReference<ImportDialog> shown = new AtomicReference<>();
        Swing.edt(() -> {
            ImportDialog dialog = new ImportDialog(null, TimelineTest.mainWindow().getAppContext(), AppConfig2.getInstance());
            // Both files are set on the dialog directly and the summary refreshed before the
            // default button starts the import.
            dialog.selectedFiles = List.of(whole, cut);
            dialog.refreshSummary();
            shown.set(dialog);
        });
        // The click runs in a separate event-thread task, after the dialog has been built and
        // stored.
        Swing.edt(() -> shown.get().getRootPane().getDefaultButton().doClick());

        // One job per selected file, in the order of selectedFiles.
        List<ExportContext2> jobs = shown.get().importWorker.getJobs();
        // the settings and the node properties are read under one blank key: past the header a cast stops the load
        assertTrue(jobs.get(0).getReport().getSummary().contains(ClassCastException.class.getSimpleName()));
        assertTrue(jobs.get(1).getReport().getSummary().contains(java.io.EOFException.class.getSimpleName()));
    }

    @Test
    void loadRefusesWithoutSettingsAndOnATruncatedHeader() throws Exception {
        ProgressReporter reporter = new ProgressReporter();
        // No properties are set yet, so the first load has no settings at all.
        TreeLoader loader = new TreeLoader(null, model, false, "model", reporter);
        DataReader empty = new DataReader(new ByteArrayInputStream(new byte[0]));
        // Each refused load returns null and adds one ERROR entry, so the count rises by one per
        // case.
        assertNull(loader.load(empty));
        assertEquals(1, reporter.getEntries(Level.ERROR).size());

        PropertyMap settings = new PropertyMap();
        // Settings over another MapModel than the loader's are refused as well.
        settings.put("", new ExportSettings(new MapModel()));
        loader.setProperties(settings);
        assertNull(loader.load(empty));
        assertEquals(2, reporter.getEntries(Level.ERROR).size());

        // The entry is replaced in the map already handed to setProperties; now the settings fit,
        // and the failure comes from the short input.
        settings.put("", new ExportSettings(model));
        byte[] truncated = {0, 0, 0, 2, 0, 1, 'k'};
        assertNull(loader.load(new DataReader(new ByteArrayInputStream(truncated))));
        assertEquals(3, reporter.getEntries(Level.ERROR).size());
        assertFalse(reporter.getSummary().isEmpty());
        // A failed load leaves no nodes behind.
        assertTrue(loader.getNodes().isEmpty());
    }
}
