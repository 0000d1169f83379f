package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoxelTreeTest {

    @Test
    void theMainWindowMakesAVoxelTreeOfThePointsOfAPointFile(@TempDir Path dir) throws Exception {
        // The first line gives the count, and each other line gives a point's coordinates and then
        // three more values.
        final Path points = Files.write(dir.resolve("site.pts"), List.of("2", "0 0 0 10 20 30", "4 2 1 10 20 30"));
        MainFrame2Test.choose(MainFrame2Test.toolButton(VoxelTree.class), points.toFile());
        // the octants' keys come from the blank tables, so both points fall into the same voxel
        assertEquals("1", MainFrame2Test.part(JLabel.class).getText());
    }

    @Test
    void insertsThePointsOfItsCubeAndCopiesThemToAnotherTree() {
        // The cube starts at (10, 0, 0) with side 8. It holds x from 10 up to, but not including,
        // 18, so 18 is refused.
        final VoxelTree tree = new VoxelTree(new double[] {10, 0, 0}, 8, (short) 3);
        assertTrue(tree.insert(11, 1, 1));
        assertTrue(tree.insert(17.5, 7.5, 7.5));
        assertFalse(tree.insert(18, 0, 0));
        assertFalse(tree.contains(9.9, 0, 0));

        // the octants' keys come from the blank tables, so every point falls into the same voxel
        assertEquals(1, tree.countFlags());
        final List<Geometry.Point3> points = tree.collectPoints();
        assertEquals(1, points.size());
        assertTrue(tree.contains(points.get(0).x, points.get(0).y, points.get(0).z));

        final VoxelTree copy = new VoxelTree(new double[] {10, 0, 0}, 8, (short) 3);
        // A tree over the same cube takes the same points.
        copy.addPointsFrom(tree);
        assertEquals(points, copy.collectPoints());
    }
}
