/*
 * Tests the route tool in a survey window that is opened once for the whole class. Six clicks on a
 * generated sphere, followed by the same command again, give a filled sphere shape in the active
 * assembly and the tables that carries its score against the project's points. A tool built
 * directly refuses a point picked twice, and computeRoute returns null for three points or for a
 * sphere larger than Limits.maxRadius.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Geometry3.Vector3;
import geometry.Point2;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sphere tool: the creation tools' first command, on points picked in the survey window's 3D view. */
class RouteToolTest {

    /**
     * Static because the BeforeAll method, which JUnit requires to be static, opens the window
     * here.
     */
    @TempDir
    static Path home;

    /**
     * A cloud centred at (2, -1, 0.5) with radius 0.1, built anew for each test instance.
     */
    private final List<Feature> cloud = Clouds.sphere(2.0, -1.0, 0.5, 0.1, 3000, 0.0, 3);

    @BeforeAll
    static void open() throws Exception {
        SurveyTools.open(home);
    }

    @AfterAll
    static void close() {
        SurveyTools.close();
    }

    @Test
    void theToolFitsTheSphereThroughThePointsPickedAndRefinesItAgainstTheProjectsPoints() {
        SurveyTools.importPoints(cloud.stream().map(Feature::getPosition).toList());
        // Command 1 starts the picking, and each click that follows lands on the sphere.
        SurveyTools.command(1);
        for (Vector3 side : List.of(new Vector3(1, 0, 0), new Vector3(0, 1, 0), new Vector3(0, 0, 1), new Vector3(-1, 0, 0),
                new Vector3(0, -1, 0), new Vector3(0.6, 0.6, 0.53))) {
            side.normalize();
            Point2 at = new Point2(2.0, -1.0, 0.5);
            // scaleAdd sets at to 0.1 times side plus the centre. The normalize call before it
            // makes the last direction, (0.6, 0.6, 0.53), unit length, so that point also lies at
            // distance 0.1.
            at.scaleAdd(0.1, side, at);
            SurveyTools.click(at, side);
        }
        SurveyTools.command(1); // started again, it fits

        List<Folder> items = ActiveItem.get().getItems();
        HandleShape sphere = (HandleShape) items.get(items.size() - 1); // put into the active assembly, and the tables
        assertTrue(ScanHandler.shapesOfTables().contains(sphere.getShape()));
        assertTrue(new Point2(2.0, -1.0, 0.5).epsilonEquals(sphere.getCenter(), 1e-4));
        assertEquals(0.1, sphere.getRadius(false), 1e-4);
        assertTrue(sphere.isFilled());
        // the shape kept carries its score against the project's points
        assertEquals(sphere.score(ProjectManager.getItems(), null, false, 0, null, 2).toString(), sphere.getProperty(""));
        // With only the sphere left and the view redrawn, the click picks the sphere, and its
        // centre is expected back.
        ActiveItem.get().getItems().removeIf(item -> item != sphere);
        SurveyTools.redraw();
        Point2 hit = SurveyTools.click(new Point2(2.0, -1.0, 0.5), new Vector3(0.0, 0.0, 1.0));
        assertEquals(0.0, hit.distance(sphere.getCenter()), 1e-9, "the view picks the sphere: its centre");
    }

    /* A tool of the program with the points picked at these features of the cloud. */
    private RouteTool pick(List<Feature> from, int... indices) {
        RouteTool tool = new RouteTool();
        // Initialized with null and a function that returns null for every input, so no window is
        // involved.
        tool.initialize(null, t -> null);
        for (int i : indices) {
            tool.add(new RouteNode(from.get(i).getPosition()));
        }
        return tool;
    }

    @Test
    void aPointPickedTwiceIsNotAdded() {
        RouteTool tool = pick(cloud, 0, 1);
        // Point 1 has already been picked and is refused, while point 2 is new.
        assertFalse(tool.isAddable(new RouteNode(cloud.get(1).getPosition())));
        assertTrue(tool.isAddable(new RouteNode(cloud.get(2).getPosition())));
        // isAddable only tests a point without adding it, so two points remain.
        assertEquals(2, tool.size());
    }

    @Test
    void noSphereFromTooFewPointsOrTooLarge() {
        // Three points are too few for a sphere.
        assertNull(pick(cloud, 0, 1, 2).computeRoute());
        // The radius is one more than Limits.maxRadius, so five of its points still give no route.
        List<Feature> large = Clouds.sphere(0.0, 0.0, 0.0, Limits.maxRadius + 1.0, 10, 0.0, 4);
        assertNull(pick(large, 0, 1, 2, 3, 4).computeRoute());
    }
}
