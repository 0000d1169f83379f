/*
 * Exercises the report exporter on a small tree built in memory: a site assembly with one part
 * that holds a line of two segments and a pipe. It checks the tab-indented hierarchy report and
 * the faces file written beside it, the records file, grouping by type name with one file per
 * group, and value formatting for a locale. The first test needs the command-line context, and the
 * helper builds a new tree for each call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportExporterTest {

    @TempDir
    Path dir;

    /** A site with a part that holds a plain line (no radius) and a pipe. */
    private static AssemblyItem site() {
        // Both assemblies and both faces share this one model.
        MapModel model = new MapModel();
        AssemblyItem site = new AssemblyItem(model, null);
        site.setName("site", false);
        AssemblyItem part = new AssemblyItem(model, null);
        part.setName("part", false);
        site.add(part);
        Face line = new Face(null, model);
        line.setName("line 1", false);
        // Three points give two segments, and the radius 0.0 keeps this face a plain line.
        line.setPath(List.of(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 2, 0)), 0.0);
        part.add(line);
        Face pipe = new Face(null, model);
        pipe.setName("pipe", false);
        // Two points with radius 0.1 make the pipe, which the faces file leaves out.
        pipe.setPath(List.of(new Point3d(0, 0, 0), new Point3d(0, 0, 3)), 0.1);
        part.add(pipe);
        return site;
    }

    @Test
    void reportListsTheHierarchyAndTheFacesFileTheSegmentsOfTheLines() throws Exception {
        new CommandLineAppContext();
        File report = dir.resolve("report.txt").toFile();
        // The last two arguments, null and false, are not varied in these tests.
        assertTrue(ReportExporter.writeFullReport(report, site(), null, false));

        List<String> lines = Files.readAllLines(report.toPath());
        // Each level of depth adds one tab: the site has none, the part one, and the faces two,
        // each face followed by a tab and its type.
        assertTrue(lines.contains("site"));
        assertTrue(lines.contains("\tpart"));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\t\tline 1\tFace\t")));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\t\tpipe\tFace\t")));

        // the faces file stands beside the report, under its name without extension: only the line, two segments
        List<String> faces = Files.readAllLines(dir.resolve("report"));
        // The line appears without its space, as "line1", and only once.
        assertEquals(1, faces.stream().filter(l -> l.startsWith("line1")).count());
        assertTrue(faces.stream().anyMatch(l -> l.contains("part")));
        // Only the two segment lines begin with a tab; the pipe contributes none.
        assertEquals(2, faces.stream().filter(l -> l.startsWith("\t")).count());
    }

    @Test
    void recordsAndGroupsAreWrittenPerElement() throws Exception {
        AssemblyItem site = site();
        File records = dir.resolve("records.txt").toFile();
        assertTrue(ReportExporter.writeRecords(records, site, null));
        // One line for each of the two faces; the assemblies add none.
        assertEquals(2, Files.readAllLines(records.toPath()).size());

        Map<String, List<Folder>> groups = ReportExporter.groupByName(site);
        // Both faces are grouped under their type name "Face", not under their own names.
        assertEquals(List.of("Face"), List.copyOf(groups.keySet()));
        assertTrue(ReportExporter.writeGroupedFiles(dir, groups));
        // writeGroupedFiles creates a file in dir named after each key.
        assertTrue(Files.exists(dir.resolve("Face")));
    }

    @Test
    void valuesAreFormattedForTheAttributeMaps() {
        // With the French locale, whole numbers print without decimals, doubles print five
        // decimals with a comma, and colours print as lowercase hex.
        assertEquals("12", ReportExporter.formatValue(12, Locale.FRENCH, 5));
        assertEquals("0,33333", ReportExporter.formatValue(1.0 / 3.0, Locale.FRENCH, 5));
        assertEquals("#ff0000", ReportExporter.formatValue(java.awt.Color.RED, Locale.FRENCH, 5));
        // 2000 millimetres prints as 2,00000, a thousandth of the stored value, so the quantity is
        // converted before it is formatted.
        assertEquals("2,00000", ReportExporter.formatValue(new Quantity<>(LengthUnit.MILLIMETER, 2000.0),
                Locale.FRENCH, 5));
        // Copying the temporary directory itself to a new path returns false.
        assertFalse(ReportExporter.copyFileTo(dir.toFile(), dir.resolve("no-converter")));
    }
}
