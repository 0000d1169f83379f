/*
 * Tests two text importers that turn a file into a tree of assemblies under the page's layer. One
 * reads tab-indented names and semicolon-separated marker lines; the other builds the tree from
 * code and parent-code columns. Each test writes its lines into a temporary file through context,
 * which also puts the layer on the page, so context must run before the importer. A file that
 * cannot be placed yields null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportersTest {

    @TempDir
    Path dir;

    private final MapModel model = new MapModel();
    private final AssemblyItem layer = new AssemblyItem(model, null);

    /**
     * Writes each argument as one line of the named file in the temporary folder and puts the
     * shared layer on the model's page. It then returns an export context for that file, with
     * settings built from the same model, so the importer reads both the file and the layer
     * through it.
     */
    private ExportContext2 context(String name, String... lines) throws Exception {
        File file = dir.resolve(name).toFile();
        Files.write(file.toPath(), List.of(lines));
        model.getPage().setLayer(layer);
        ExportContext2 context = new ExportContext2(null, file);
        context.setExportSettings(new ExportSettings(model));
        return context;
    }

    /**
     * Takes the first direct child whose name equals the given one and casts it to an assembly.
     * When none matches, orElseThrow throws NoSuchElementException, which fails the test.
     */
    private static AssemblyItem child(AssemblyItem parent, String name) {
        return (AssemblyItem) parent.getItems().stream().filter(i -> name.equals(i.getName())).findFirst().orElseThrow();
    }

    @Test
    void aListFileBecomesAssembliesOfMarkersInTheDocument() throws Exception {
        // Each tab nests a line under the last less-indented one: pump (1;2;3) and line sit under
        // site, and valve (4;5;6) sits under line.
        ExportContext2 context = context("plant.list", "#version=2", "site", "\tpump;1;2;3", "\tline",
                "\t\tvalve;4;5;6");
        AssemblyItem group = ListImporter.importTree(context);

        assertSame(group, layer.getSelected());
        assertEquals("plant.list", group.getName());
        AssemblyItem site = child(group, "site");
        HandleShape pump = (HandleShape) site.getItems().stream().filter(i -> i instanceof HandleShape).findFirst()
                .orElseThrow();
        assertEquals("pump", pump.getName());
        // The third number of a marker line is the centre's z, so pump's 1;2;3 gives 3.0, while
        // the radius is the importer's own 0.1.
        assertEquals(3.0, pump.getCenter().z, 1e-6);
        assertEquals(0.1f, pump.getRadius(false), 1e-6);
        HandleShape valve = (HandleShape) child(site, "line").getItems().get(0);
        assertEquals(4.0, valve.getCenter().x, 1e-6);
        assertEquals(2, model.getPage().getItems().size());
        assertTrue(context.getReport().getEntries(Level.ERROR).isEmpty());
    }

    @Test
    void aTreeFileIsReparentedByTheParentCodes() throws Exception {
        // The columns are code, parent code, name and three coordinates. A has an empty parent
        // code, so it is the root, and E names parent X, which no line defines.
        ExportContext2 context = context("plant.att", "A;;plant;0;0;0", "B;A;pump;1;0;0", "C;A;line;0;0;0",
                "D;C;valve;2;0;0", "E;X;orphan;0;0;0");
        AssemblyItem group = TreeImporter.importTree(context);

        assertEquals("plant", group.getName());
        AssemblyItem plant = child(group, "plant");
        assertEquals("pump", plant.getItems().get(0).getName());
        assertEquals("valve", child(plant, "line").getItems().get(0).getName());
        // the node whose parent code names no node stays at the top, and the report says so
        assertTrue(group.getItems().stream().anyMatch(i -> "orphan".equals(i.getName())));
        assertEquals(1, context.getReport().getEntries(Level.ERROR).size());
    }

    @Test
    void aFileThatCannotBeReadImportsNothing() throws Exception {
        // A line indented two tabs with nothing above it, or a line of only two columns, cannot be
        // placed, so each importer returns null instead of a group.
        assertNull(ListImporter.importTree(context("bad.list", "\t\tindented below nothing")));
        assertNull(TreeImporter.importTree(context("bad.att", "A;only a code")));
    }
}
