/*
 * Tests for cylinder fitting on synthetic point clouds built by Clouds around an axis frame. The
 * main program is run as a separate JVM and its CSV slices are checked. fitShape, buildItem,
 * fitRefine, refineB and fitPlane are called directly, with results measured in the frame's local
 * coordinates. One test drives the survey window: it imports points, runs a command and clicks a
 * seed. It then checks the new shape in the active item, the statuses posted on StatusBus and that
 * a later click picks the cylinder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Geometry3.Vector3;
import geometry.Point2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShapeFitterTest {

    /**
     * The axis is deliberately not unit length. assertParallel normalises only its expected
     * argument.
     */
    private static final Vector3 TILT = new Vector3(0.3, 0.2, 1.0);

    /**
     * Wraps the whole cloud as a single Member through a lambda.
     */
    private static List<Member> members(List<Feature> cloud) {
        List<Member> members = new ArrayList<>();
        members.add(() -> cloud);
        return members;
    }

    /**
     * Passes for either sign of the dot product, so a reversed axis also counts as parallel.
     * actual is not normalised, so it must already be unit length for the check to hold.
     */
    private static void assertParallel(Vector3 expected, Vector3 actual, double tolerance) {
        Vector3 e = new Vector3(expected);
        e.normalize();
        assertEquals(1.0, Math.abs(e.dot(actual)), tolerance);
    }

    @Test
    void mainChainsTheSlicesOfTheCylinderGridIntoItsFolder(@TempDir Path dir) throws Exception {
        // Runs ShapeFitter's main in a child JVM with this classpath and the temp folder as its
        // working directory. Output and errors go to log.txt, which serves as the failure message.
        Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "unnamed.ShapeFitter").directory(dir.toFile())
                .redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile()).start();
        assertTrue(run.waitFor(5, TimeUnit.MINUTES));
        assertEquals(0, run.exitValue(), Files.readString(dir.resolve("log.txt")));
        // the folder's name is blank (a string of the table): the slices are written where the job runs
        List<Path> slices = new ArrayList<>();
        try (var files = Files.list(dir)) {
            files.filter(p -> p.toString().endsWith(".csv")).forEach(slices::add);
        }
        // Expects at least 35 slice files, each with one row per cylinder of the 4 × 4 grid.
        assertTrue(slices.size() >= 35, slices.toString());
        for (Path slice : slices) {
            List<String> circles = Files.readAllLines(slice);
            assertEquals(16, circles.size(), slice.toString());
            for (String circle : circles) {
                String[] v = circle.split(",");
                // the 4 x 4 grid of vertical cylinders at spacing 1, radii 0.02 .. 0.4
                assertEquals(Math.rint(Double.parseDouble(v[0])), Double.parseDouble(v[0]), 0.005, circle);
                assertEquals(Math.rint(Double.parseDouble(v[1])), Double.parseDouble(v[1]), 0.005, circle);
                double r = Double.parseDouble(v[3]);
                assertTrue(r > 0.019 && r < 0.401, circle);
            }
        }
    }

    @Test
    void fitShapeFindsTheCylinderThroughTheSeed() {
        MatrixHelper frame = Clouds.axisFrame(new Point2(1.0, 2.0, 0.0), TILT);
        // The cloud is a cylinder 1.5 long with radius 0.15 around the frame's axis, as the
        // asserts on length and diameter below confirm.
        List<Feature> cloud = Clouds.cylinder(frame, 1.5, 0.15, 0.005, 1);
        // The seed lies on the surface, at local x 0.15 and height 0.7.
        LineShape shape = ShapeFitter.fitShape(members(cloud), null, frame.toWorld(0.15, 0.0, 0.7), null, false, 0, false,
                0.0, 0.0, false, null, null, 0);

        assertNotNull(shape);
        assertEquals(0.3, shape.getDiameter(false), 1e-3);
        assertParallel(TILT, shape.getDirection(false), 1e-6);
        for (int end = 0; end < 2; end++) {
            Point2 p = shape.getEnd(end, false);
            // Both ends lie on the true axis within 1e-3 in the local frame.
            assertEquals(0.0, Math.hypot(frame.localX(p), frame.localY(p)), 1e-3);
        }
        // the ends reach the ends of the cloud (the box of a slanted cloud reaches a little further)
        assertEquals(0.0, Math.min(frame.localZ(shape.getEnd(0, false)), frame.localZ(shape.getEnd(1, false))), 0.2);
        assertEquals(1.5, Math.max(frame.localZ(shape.getEnd(0, false)), frame.localZ(shape.getEnd(1, false))), 0.2);
    }

    @Test
    void theCylinderFromTheSeedPickedInTheSurveyWindowGoesIntoTheActiveAssemblyAndIsReportedOnTheStatusBus(@TempDir Path home)
            throws Exception {
        SurveyTools.in(home, () -> {
            MatrixHelper frame = Clouds.axisFrame(new Point2(1.0, 2.0, 0.0), TILT);
            // Only the positions of the features are imported, so the survey window gets a bare
            // point cloud.
            SurveyTools.importPoints(Clouds.cylinder(frame, 0.6, 0.05, 0.01, 1).stream().map(Feature::getPosition).toList());
            Vector3 out = new Vector3();
            // out is the frame's local x direction in world coordinates and is passed with each
            // click.
            out.sub(frame.toWorld(1.0, 0.0, 0.3), frame.toWorld(0.0, 0.0, 0.3));
            List<SolverStatus> statuses = new ArrayList<>();
            java.util.function.Consumer<JobEvent> follow = e -> statuses.add((SolverStatus) e.getStatus());
            // The subscription is removed in finally so that it cannot collect events from later
            // tests.
            StatusBus.subscribe(follow);
            try {
                SurveyTools.command(2);
                SurveyTools.click(frame.toWorld(0.05, 0.0, 0.3), out); // the seed, on the cloud
            } finally {
                StatusBus.unsubscribe(follow);
            }

            List<Folder> items = ActiveItem.get().getItems();
            LineShape shape = (LineShape) items.get(items.size() - 1);
            assertTrue(ScanHandler.shapesOfTables().contains(shape.getShape()));
            assertEquals(0.1, shape.getDiameter(false), 1e-3);
            assertTrue(shape.getName().matches(".*\\d"), "numbered, as the job gives no name format");
            assertParallel(TILT, shape.getDirection(false), 1e-3);
            // The job reports ONGOING and then DONE_SUCCESS. The final status is in the DETECT
            // stage and carries the shape's length.
            assertEquals(List.of(StatusState.ONGOING, StatusState.DONE_SUCCESS), statuses.stream().map(SolverStatus::getState).toList());
            assertEquals(StatusStage.DETECT, statuses.get(1).getStage());
            assertEquals(shape.getLength(false), statuses.get(1).getValue(), 1e-12);
            // Keeping only the new shape and redrawing ensures that the later click can hit
            // nothing else.
            items.removeIf(item -> item != shape);
            SurveyTools.redraw();
            Point2 hit = SurveyTools.click(frame.toWorld(0.0, 0.0, 0.3), out);
            assertEquals(0.05, Math.hypot(frame.localX(hit), frame.localY(hit)), 2e-3, "the view picks the cylinder");
        });
    }

    @Test
    void aFaceReplacesTheLineWhenAFaceIsAskedFor() {
        // Constructed only for its side effects on the application context.
        new CommandLineAppContext();
        MatrixHelper frame = Clouds.axisFrame(new Point2(0.0, 0.0, 0.0), new Vector3(1.0, 0.0, 0.0));
        MapModel model = new MapModel();
        ExportSettings settings = new ExportSettings(model);
        AssemblyItem layer = new AssemblyItem(model, settings);
        model.getPage().setLayer(layer);
        FitOptions options = new FitOptions(false, 0.0, 0.0);
        options.setSeed(frame.toWorld(0.1, 0.0, 0.5), model);
        options.setMembers(members(Clouds.cylinder(frame, 1.0, 0.1, 0.005, 5)));
        // makeFace asks buildItem for a Face instead of a line shape.
        options.makeFace = true;

        Face face = (Face) ShapeFitter.buildItem(options, null, false, 0, settings, new HashMap<>(), 0, false, true, true,
                true, false);

        // The face is added both to the page and to the layer set on it.
        assertEquals(List.of(face), model.getPage().getItems());
        assertEquals(List.of(face), layer.getItems());
        assertEquals(2, face.getPointCount());
        assertEquals(0.1, face.getRadius(), 1e-3);
        for (Point2 p : face.getPath()) {
            // The axis runs along x, so every path point has y and z near 0.
            assertEquals(0.0, Math.hypot(p.y, p.z), 1e-3);
        }
    }

    @Test
    void endSearchesCarryBothEndsToWhereTheSurfaceStops() {
        MatrixHelper frame = Clouds.axisFrame(new Point2(), new Vector3(0.0, 0.0, 1.0));
        List<Member> members = members(Clouds.cylinder(frame, 1.5, 0.15, 0.005, 2));
        // fitRefine and refineB each start from the same short axis, from z 0.5 to 1.0.
        for (boolean second : new boolean[] {false, true}) {
            LineShape shape = new LineShape(null, null);
            shape.setAxis(new Point2(0.0, 0.0, 0.5), new Point2(0.0, 0.0, 1.0), 0.15);
            FitModel refit = second
                    ? ShapeFitter.refineB(shape, null, members, null, false, 0, false, new HashMap<>(), 0, null)
                    : ShapeFitter.fitRefine(shape, null, members, null, false, 0, false, new HashMap<>(), 0, null);
            assertNotNull(refit);
            // Both must stretch the ends to the cloud's limits at 0 and 1.5.
            assertEquals(0.0, shape.getEnd(0, false).z, 0.1);
            assertEquals(1.5, shape.getEnd(1, false).z, 0.1);
            assertEquals(0.3, shape.getDiameter(false), 1e-3);
        }
    }

    @Test
    void cylinderFitKeepsToTheMarkedSpan() {
        MatrixHelper frame = Clouds.axisFrame(new Point2(0.0, 0.0, 0.0), TILT);
        List<Feature> cloud = new ArrayList<>(Clouds.cylinder(frame, 1.0, 0.2, 0.01, 3));
        // a second, thinner cylinder on the same axis beyond the span
        MatrixHelper beyond = Clouds.axisFrame(frame.toWorld(0.0, 0.0, 1.2), TILT);
        cloud.addAll(Clouds.cylinder(beyond, 1.0, 0.1, 0.01, 4));
        Point2 start = frame.toWorld(0.01, 0.0, 0.0);
        Point2 end = frame.toWorld(0.0, 0.01, 1.0);

        // With true the fit keeps to the span from start to end, and the fifth parameter is the
        // radius 0.2.
        FitModel marked = ShapeFitter.fitPlane(start, end, 0.25, cloud, true);
        assertEquals(0.2, marked.getParameters()[4], 1e-3);
        assertParallel(TILT, LeastSquares.axisOf(marked.getParameters()), 1e-6);
        assertTrue(marked.getError() < 0.001);
        // With false the thinner cylinder is included, and the error rises above 0.01.
        FitModel all = ShapeFitter.fitPlane(start, end, 0.25, cloud, false);
        assertTrue(all.getError() > 0.01);
    }
}
