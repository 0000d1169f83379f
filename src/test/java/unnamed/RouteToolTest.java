package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point2;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RouteToolTest {

    private final List<Feature> cloud = Clouds.sphere(2.0, -1.0, 0.5, 0.4, 40000, 0.002, 3);
    private final Member scan = () -> cloud;

    @AfterEach
    void leaveNoProject() {
        ProjectManager.getItems().remove(scan);
        ActiveItem.instance().setActive(null);
    }

    /* A tool with the points picked at these features of the cloud, in a project holding the cloud. */
    private RouteTool pick(List<Feature> from, int... indices) {
        ProjectManager.getItems().add(scan);
        RouteTool tool = new RouteTool();
        tool.initialize(null, t -> null);
        for (int i : indices) {
            tool.add(new RouteNode(from.get(i).getPosition()));
        }
        return tool;
    }

    @Test
    void computeRouteAttachesTheRefinedSphereToTheActiveAssembly() {
        AssemblyItem assembly = new AssemblyItem(null, null);
        ActiveItem.instance().setActive(assembly);
        RouteTool tool = pick(cloud, 0, 1000, 2000, 3000, 4000, 5000);

        HandleShape sphere = (HandleShape) tool.computeRoute();

        assertSame(sphere, assembly.getItems().get(0));
        assertTrue(new Point2(2.0, -1.0, 0.5).epsilonEquals(sphere.getCenter(), 1e-4));
        assertEquals(0.4, sphere.getRadius(false), 1e-4);
        assertTrue(sphere.isFilled());
        // the shape kept carries its own score
        assertEquals(sphere.score(ProjectManager.getItems(), null, false, 0, null, 2).toString(), sphere.getProperty(""));
    }

    @Test
    void aPointPickedTwiceIsNotAdded() {
        RouteTool tool = pick(cloud, 0, 1);
        assertFalse(tool.isAddable(new RouteNode(cloud.get(1).getPosition())));
        assertTrue(tool.isAddable(new RouteNode(cloud.get(2).getPosition())));
        assertEquals(2, tool.size());
    }

    @Test
    void noSphereFromTooFewPointsTooLargeOrWithoutAnActiveAssembly() {
        ActiveItem.instance().setActive(new AssemblyItem(null, null));
        assertNull(pick(cloud, 0, 1, 2).computeRoute());
        List<Feature> large = Clouds.sphere(0.0, 0.0, 0.0, Limits.maxRadius + 1.0, 10, 0.0, 4);
        assertNull(pick(large, 0, 1, 2, 3, 4).computeRoute());
        ActiveItem.instance().setActive(null);
        assertNull(pick(cloud, 0, 1000, 2000, 3000).computeRoute());
    }
}
