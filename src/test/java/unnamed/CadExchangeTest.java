/*
 * Tests how shapes become a CAD SDK model and how that model leaves the program. It covers the
 * STEP and IFC writers, the model loader that streams the model into the program's own stream
 * format, the refusal of CAD exports and imports by the SDK licence, the round trip of appearance
 * colours, and the separator rule. The shared model helper builds one part whose two points are
 * shifted 10 along x, coloured 10/20/30, and placed once in an assembly at (0, 0, 2). The writers
 * keep the shift alone, while the loader also applies the placement.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.ModelData_PointList;
import cadex.ModelData_Transformation;
import cadex.ModelData_VectorfList;
import geometry.Point3;
import geometry.Vec;

class CadExchangeTest {

    /** A model of one part, the given points moved 10 m along x, placed once in an assembly. */
    private static ModelData_Model model() {
        // After the identity is set, m03 is the x translation, so the points are moved 10 along x.
        final Geometry3.Matrix4 shift = new Geometry3.Matrix4();
        shift.setIdentity();
        shift.m03 = 10;
        final ModelData_PointList points = new ModelData_PointList();
        // The shift is applied here: (1,2,3) becomes (11,2,3) and (4,5,6) becomes (14,5,6), as the
        // STEP lines check.
        GeometryConverter.addPoints(points, new Point3[] {new Point3(1, 2, 3), new Point3(4, 5, 6)}, shift);
        final ModelData_VectorfList normals = new ModelData_VectorfList();
        // Normals take no shift.
        GeometryConverter.addVectors(normals, new Vec[] {new Vec(0, 0, 1), new Vec(0, 1, 0)});
        final ModelData_Part part = new ModelData_Part(new Base_UTF16String("beam"));
        part.AddPoints(points, normals);
        final AssemblyItem steel = new AssemblyItem(null, null);
        steel.setColor(new java.awt.Color(10, 20, 30));
        // The appearance is taken from the item's colour; full alpha shows as 255 in the STEP
        // output.
        part.SetAppearance(AppearanceConverter.appearanceOf(steel));
        final ModelData_Assembly hall = new ModelData_Assembly(new Base_UTF16String("hall"));
        // This placement is not in the written STEP points but is applied by the loader, adding 2
        // to z.
        hall.AddInstance(part, new ModelData_Transformation(0, 0, 2), new Base_UTF16String("beam 1"));
        final ModelData_Model model = new ModelData_Model();
        model.AddRoot(hall);
        return model;
    }

    @Test
    void writesTheModelBuiltFromShapesAsStepAndIfc() throws Exception {
        final Path step = tempDir.resolve("hall.step");
        // write returns true once the file has been written.
        assertTrue(new StepWriterFactory().write(model(), step));
        final List<String> lines = Files.readAllLines(step);
        assertEquals("STEP", lines.get(0));
        assertTrue(lines.contains("unit Base_LU_Meters"));
        assertTrue(lines.contains("    part beam appearance 10 20 30 255"), lines.toString());
        assertTrue(lines.contains("poly false"));
        assertTrue(lines.contains("      points (11.0 2.0 3.0) (14.0 5.0 6.0) normals (0.0 0.0 1.0) (0.0 1.0 0.0)"), lines.toString());

        final Path ifc = tempDir.resolve("hall.ifc");
        assertTrue(new IfcWriterFactory().write(model(), ifc));
        assertEquals("IFC", Files.readAllLines(ifc).get(0));
        // the organisation and author come from the (blank) string table
        assertTrue(Files.readAllLines(ifc).contains("author "));
    }

    @Test
    void streamsTheModelsGroupsAndPlacedPointsIntoTheProgramsModelStream() throws Exception {
        final ModelData_Model model = model();
        // The loader streams into an in-memory buffer, which is read back below.
        final ModelLoader loader = new ModelLoader("hall.step", new ExportRequest(null, false, true, null, null), model, null);
        loader.load("hall.msz", model, null, true, true, true, true);
        assertTrue(loader.isComplete());

        final DataReader in = new DataReader(new java.io.ByteArrayInputStream(loader.getBuffer().toByteArray()));
        // Header key "8" carries the name of the model's root.
        assertEquals("hall", Codec.readHeader(in, null).get("8"));
        // the (blank) markers of the stream, the root's, the assembly's and the part's groups
        for (int i = 0; i < 4; i++) {
            assertEquals("", in.readUTF());
        }
        // the part's points, moved by the instance's placement
        assertEquals(new geometry.Point3(11, 2, 5), FolderReader.read(in, null, null, null, true).getBounds());
        assertEquals(new geometry.Point3(14, 5, 8), FolderReader.read(in, null, null, null, true).getBounds());
        // Two closing markers follow, and then the stream ends with -1.
        assertEquals("", in.readUTF());
        assertEquals("", in.readUTF());
        assertEquals(-1, in.read());
    }

    /**
     * The main window's STEP and IFC export buttons and the import of STEP and IFC files go through the CAD SDK's
     * licence, which the SDK refuses: each logs the refusal, asks for no file and writes or reads nothing.
     */
    @Test
    void theProgramsCadExportsAndImportsAreRefusedByTheSdkLicence() throws Exception {
        final MainFrame2 window = TimelineTest.mainWindow();
        final AppConfig2 config = LicenceFixture.config(tempDir);
        MainFrame2Test.openProject(tempDir);
        final List<String> refusals = new java.util.ArrayList<>(); // the ModelExporter methods that logged an error
        // For each event at ERROR or above, it records the ModelExporter method names found on the
        // logging stack, joined by spaces, so the test sees which exporter methods were running
        // when the error was logged.
        final AbstractAppender capture = new AbstractAppender("cadRefusals", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                if (event.getLevel().isMoreSpecificThan(Level.ERROR))
                    refusals.add(java.util.Arrays.stream(new Throwable().getStackTrace())
                            .filter(frame -> frame.getClassName().equals(ModelExporter.class.getName()))
                            .map(StackTraceElement::getMethodName).collect(java.util.stream.Collectors.joining(" ")));
            }
        };
        // The appender is started before it is added, so the logger will pass events to it.
        capture.start();
        ((Logger) Log.logger).addAppender(capture);
        // The finally removes the capture, so later tests do not log into this list.
        try {
            for (Class<?> writer : List.of(StepWriterFactory.class, IfcWriterFactory.class)) // no file is asked for
                Swing.edt(() -> Gui.find(window.getContentPane(), JButton.class, b -> writer.getName().equals(b.getName())).doClick());
            final ImportDialog dialog = new ImportDialog(window, window.getAppContext(), config);
            // Two empty files are set straight on the dialog in place of a file choice.
            dialog.selectedFiles = List.of(Files.writeString(tempDir.resolve("hall.step"), "").toFile(),
                    Files.writeString(tempDir.resolve("hall.ifc"), "").toFile());
            Swing.edt(() -> {
                dialog.refreshSummary();
                dialog.getRootPane().getDefaultButton().doClick(); // returns once the import is done
            });
        } finally {
            ((Logger) Log.logger).removeAppender(capture);
        }
        // Four errors, in log order: two logged with only activateLicense on the stack, and two
        // with activateLicense called from exportModel.
        assertEquals(List.of("activateLicense", "activateLicense", "activateLicense exportModel", "activateLicense exportModel"), refusals);
        // Nothing was read into the active assembly.
        ActiveItem.get().forEachElement(element -> fail("read: " + element));
        // without the kernel's folder set, the fallback libraries are not found either
        assertTrue(!ModelExporter.loadNativeLibraries());
    }

    @Test
    void aWriterThatCannotWriteTheFileFails() throws Exception {
        // The parent folder does not exist, so the write fails and returns false.
        assertTrue(!new StepWriterFactory().write(model(), tempDir.resolve("missing").resolve("hall.step")));
    }

    @Test
    void theColourOfAnAppearanceIsReadBack() {
        // Alpha survives the round trip, and a null appearance gives a null colour.
        assertEquals(new java.awt.Color(1, 2, 3, 4), AppearanceConverter.colorOf(
                AppearanceConverter.appearanceFromColor(new java.awt.Color(1, 2, 3, 4))));
        assertEquals(null, AppearanceConverter.colorOf(null));
    }

    @Test
    void theSeparatorRuleHasOneDashPerLevel() {
        // Level 3 gives three dashes followed by a space.
        assertEquals("--- ", new Separator(3).buildRule());
    }

    @AfterEach
    void restore() {
        // Puts back whatever the licence fixture changed.
        LicenceFixture.restore();
    }

    /**
     * JUnit fills this folder before each test and deletes it afterwards.
     */
    @TempDir
    Path tempDir;
}
