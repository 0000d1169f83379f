/*
 * Tests the sphere fitting in RouteSolver: the self-test main and what it prints, the algebraic
 * and least-squares fits on generated clouds, refinement from a nearby start, ray and box
 * intersection, and the seed search around a location. One test works through the survey window.
 * There a click under command 3 must add a sphere shape to the active assembly and the tables,
 * announce it through the model's events, and report the job on the status bus.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Geometry3.Vector3;
import geometry.Point2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RouteSolverTest {

    /**
     * Compares the four parameters in order, centre x, y, z and then radius, as the expected
     * arrays list them.
     */
    private static void assertSphere(double[] expected, double[] params, double tolerance) {
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], params[i], tolerance, "parameter " + i);
        }
    }

    /**
     * Flattens the features into consecutive x, y, z triples, the form the static algebraic fits
     * take together with a point count.
     */
    private static double[] coordinates(List<Feature> features) {
        double[] xyz = new double[3 * features.size()];
        for (int i = 0; i < features.size(); i++) {
            xyz[3 * i] = features.get(i).getX();
            xyz[3 * i + 1] = features.get(i).getY();
            xyz[3 * i + 2] = features.get(i).getZ();
        }
        return xyz;
    }

    @Test
    void selfTestPrintsTheSphereOfBothAlgebraicFits() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer while main runs and restored in finally, so a failing
        // main does not leave the output redirected.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            RouteSolver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // a fit prints its centre (x, y, z) and then its radius (the strings around are blank)
        Matcher fits = Pattern.compile("\\(([-0-9.E]+), ([-0-9.E]+), ([-0-9.E]+)\\)(\\S+)").matcher(text);
        // Two fits must each print a centre of (100, 0, 0) within 0.001 and a radius starting with
        // 1.000 or 0.999.
        for (int i = 0; i < 2; i++) {
            assertTrue(fits.find());
            assertEquals(100.0, Double.parseDouble(fits.group(1)), 1e-3);
            assertEquals(0.0, Double.parseDouble(fits.group(2)), 1e-3);
            assertEquals(0.0, Double.parseDouble(fits.group(3)), 1e-3);
            assertTrue(fits.group(4).matches("(1\\.000|0\\.999).*"), fits.group(4));
        }
        // the four-point fits print their deviations only where they are off
        assertFalse(text.lines().anyMatch(line -> line.startsWith(" ")), text);
    }

    @Test
    void theSphereUnderThePointClickedInTheSurveyWindowGoesIntoTheActiveAssemblyAndIsReportedOnTheStatusBus(
            @org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
        // Runs the block inside the survey window, set up in the temporary home directory.
        SurveyTools.in(home, () -> {
            // Imports a generated cloud around centre (1, 2, 3) with radius 0.1 as the points the
            // search works on.
            SurveyTools.importPoints(Clouds.sphere(1.0, 2.0, 3.0, 0.1, 3000, 0.0002, 11).stream().map(Feature::getPosition).toList());
            List<Object> added = new ArrayList<>();
            // Collects every shape reported as added, so the test can check that only the new
            // sphere was announced.
            ActiveItem.getModel().getEvents().addListener((type, s, local, shapes) -> added.addAll(shapes));
            List<StatusEvent> statuses = new ArrayList<>();
            java.util.function.Consumer<JobEvent> follow = e -> statuses.add((StatusEvent) e.getStatus());
            StatusBus.subscribe(follow);
            try {
                // Command 3 starts the tool, and the click at (1.1, 2, 3) lies 0.1 from the centre
                // along x, on the sphere.
                SurveyTools.command(3);
                SurveyTools.click(new Point2(1.1, 2.0, 3.0), new Vector3(1.0, 0.0, 0.0));
            } finally {
                StatusBus.unsubscribe(follow);
            }

            HandleShape shape = (HandleShape) ActiveItem.get().getSelected();
            assertEquals(List.of(shape), added);
            assertTrue(ScanHandler.shapesOfTables().contains(shape.getShape()));
            assertTrue(new Point2(1.0, 2.0, 3.0).epsilonEquals(shape.getCenter(), 1e-3));
            assertEquals(0.1, shape.getRadius(false), 1e-3);
            // The job is reported twice, first as ONGOING and then as DONE_SUCCESS, and the second
            // report is of type DETECT with progress 0.2.
            assertEquals(List.of(JobState.ONGOING, JobState.DONE_SUCCESS), statuses.stream().map(StatusEvent::getState).toList());
            assertEquals(JobType.DETECT, statuses.get(1).getType());
            assertEquals(0.2, statuses.get(1).getProgress(), 1e-3);
            // With only the sphere left in the assembly and the view redrawn, the next click hits
            // the sphere, and the point picked is expected to be its centre.
            ActiveItem.get().getItems().removeIf(item -> item != shape);
            SurveyTools.redraw();
            Point2 hit = SurveyTools.click(new Point2(1.0, 2.0, 3.0), new Vector3(0.0, 1.0, 0.0));
            assertEquals(0.0, hit.distance(shape.getCenter()), 1e-9, "the view picks the sphere: its centre");
        });
    }

    @Test
    void algebraicFitsGiveTheSphereTheyWereMadeFrom() {
        List<Feature> sphere = Clouds.sphere(3.0, -2.0, 1.0, 2.0, 5000, 0.0, 7);
        double[] xyz = coordinates(sphere);
        for (PropertyBag fit : List.of(RouteSolver.fitSphereEigen(xyz, sphere.size()),
                RouteSolver.fitSphereAlgebraic(xyz, sphere.size()))) {
            // written in order: success, centre, radius, RMS error
            List<Object> values = new ArrayList<>();
            // The values are read by position, which relies on the entries coming back in the
            // order they were written.
            for (Map.Entry<Object, Object> e : fit.entrySet()) {
                values.add(e.getValue());
            }
            assertEquals(Boolean.TRUE, values.get(0));
            // An RMS error of zero within 1e-9 means the points lie on the sphere, so both fits
            // must recover the centre and radius exactly.
            assertTrue(new Point2(3.0, -2.0, 1.0).epsilonEquals((Point2) values.get(1), 1e-9));
            assertEquals(2.0, (Double) values.get(2), 1e-9);
            assertEquals(0.0, (Double) values.get(3), 1e-9);
        }
    }

    @Test
    void leastSquaresFitsFourPointsExactlyAndManyClosely() {
        RouteSolver solver = new RouteSolver();
        // The cloud that names the exact case must be fitted to 1e-9. The larger noisy cloud below
        // only has to come within 1e-3, with fitError under 0.001.
        assertTrue(solver.fitLeastSquares(Clouds.sphere(-1.0, 2.0, 0.5, 3.0, 4, 0.0, 3)));
        assertSphere(new double[] {-1.0, 2.0, 0.5, 3.0}, solver.getParams(), 1e-9);

        assertTrue(solver.fitLeastSquares(Clouds.sphere(-1.0, 2.0, 0.5, 3.0, 2000, 0.002, 4)));
        assertSphere(new double[] {-1.0, 2.0, 0.5, 3.0}, solver.getParams(), 1e-3);
        assertTrue(solver.fitError < 0.001);
    }

    @Test
    void leastSquaresRefusesTooFewOrCoplanarPoints() {
        RouteSolver solver = new RouteSolver();
        // Three points cannot fix a sphere, so the fit returns false.
        assertFalse(solver.fitLeastSquares(Clouds.sphere(0.0, 0.0, 0.0, 1.0, 3, 0.0, 3)));
        List<Feature> flat = List.of(new PointItem(0, 0, 0), new PointItem(1, 0, 0), new PointItem(0, 1, 0),
                new PointItem(1, 1, 0));
        // Four points on the plane z = 0 do not fix a sphere either, and the fit returns false.
        assertFalse(solver.fitLeastSquares(new ArrayList<>(flat)));
    }

    @Test
    void solveRefinesAStartOffTheSphere() {
        List<Feature> sphere = Clouds.sphere(5.0, 5.0, 5.0, 0.5, 1000, 0.0, 5);
        // The start is 0.1 off in x and y, 0.05 off in z, and 0.1 too large in radius.
        SolverResult fit = RouteSolver.fromCenterRadius(new Point2(5.1, 4.9, 5.05), 0.6, sphere, null);
        // the solution is solved before it is handed out
        assertSphere(new double[] {5.0, 5.0, 5.0, 0.5}, fit.getParameters(), 1e-9);
        // Solving the already solved result again gives a residual of zero.
        assertEquals(0.0, fit.solve(), 1e-9);
        // An empty point list gives no result at all.
        assertNull(RouteSolver.fromCenterRadius(new Point2(), 1.0, new ArrayList<>(), null));
    }

    @Test
    void raysHitTheNearSideOrTheFarSideFromInside() {
        Point2 center = new Point2(0.0, 0.0, 10.0);
        // A ray from the origin along +z meets the sphere of radius 2 centred at z = 10 first at z
        // = 8, where the outward normal points along -z.
        Intersection hit = RouteSolver.intersectRay(new Point2(), new Vector3(0.0, 0.0, 1.0), center, 2.0);
        assertTrue(new Point2(0.0, 0.0, 8.0).epsilonEquals(hit.getPoint(), 1e-6));
        assertEquals(-1.0, hit.getNormal().z, 1e-6);
        // Along +x the ray stays 10 from the centre, beyond the radius of 2, so it misses.
        assertNull(RouteSolver.intersectRay(new Point2(), new Vector3(1.0, 0.0, 0.0), center, 2.0));
        // From (0, 0, 9), inside the sphere, a ray along +z leaves through the far side at z = 12,
        // which is 3 away.
        assertEquals(3.0, RouteSolver.rayDistanceToSphere(0, 0, 9, 0, 0, 1, 0, 0, 10, 2), 1e-12);

        Bounds box = new Bounds();
        box.include(0, 0, 0);
        box.include(1, 1, 1);
        assertTrue(RouteSolver.intersectsBox(box, 2.0, 0.5, 0.5, 1.0));
        // Only the second number changes between the two calls, from 0.5 to 2.0, which turns a hit
        // on the unit box into a miss.
        assertFalse(RouteSolver.intersectsBox(box, 2.0, 2.0, 0.5, 1.0));
    }

    @Test
    void seedSearchFitsTheSphereUnderThePointerByRingsOrByGrowth() {
        List<Feature> sphere = Clouds.sphere(1.0, 2.0, 3.0, 0.5, 200000, 0.001, 9);
        // Both search modes run from the same configuration, and each must find the sphere within
        // 2e-3.
        for (int mode : new int[] {RouteSolver.FLAG_BIT1, RouteSolver.FLAG_BIT2}) {
            // The last argument, 2.0 here and 0.1 below, bounds the size, and the radius of 0.5
            // lies inside the first bound and beyond the second.
            FitConfig config = new FitConfig(true, 0.0, 2.0);
            config.setSearchContext(new SearchContext(100, 0.05, sphere, null));
            // The location (1.5, 2, 3) lies on the sphere, 0.5 along +x from the centre.
            config.setLocation(new Point2(1.5, 2.0, 3.0), null);
            RouteScore fit = RouteSolver.fitSphereFromSeeds(config, null, false, 0, null, 2.0f, mode, null, 0);
            assertNotNull(fit, "mode " + mode);
            assertSphere(new double[] {1.0, 2.0, 3.0, 0.5}, fit.getParams(), 2e-3);
        }
        // a sphere above the size limit is refused
        FitConfig small = new FitConfig(true, 0.0, 0.1);
        small.setSearchContext(new SearchContext(100, 0.05, sphere, null));
        small.setLocation(new Point2(1.5, 2.0, 3.0), null);
        assertNull(RouteSolver.fitSphereFromSeeds(small, null, false, 0, null, 2.0f, RouteSolver.FLAG_BIT2, null, 0));
        // more points at one place than a cell holds: the grid stops halving its cells
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
                () -> new SearchContext(100, 0.05, java.util.Collections.nCopies(101, sphere.get(0)), null));
    }
}
