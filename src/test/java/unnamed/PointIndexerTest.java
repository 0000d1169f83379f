/*
 * Tests PointIndexer end to end: 1000 random points written as a PTS text file are indexed with
 * 200 points a node, then the tracker, index and data files are checked. As the reads show, the
 * data file holds a mode int and a node count, then a header of id, offset and size for each node,
 * then 16 bytes for each point.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointIndexerTest {
    @TempDir
    Path dir;

    @Test
    void indexesAPointCloudIntoNodesAndWritesTheirData() throws Exception {
        // Seed 3 makes the cloud the same on every run.
        final Random random = new Random(3);
        // The first line is the point count, and each line after it holds x, y and z in [0, 1), a
        // value of 0.5 and the colour 10 20 30.
        final StringBuilder pts = new StringBuilder("1000\n");
        for (int i = 0; i < 1000; i++) {
            pts.append(random.nextDouble()).append(' ').append(random.nextDouble()).append(' ').append(random.nextDouble())
                    .append(" 0.5 10 20 30\n");
        }
        final Path source = Files.writeString(dir.resolve("room.pts"), pts);
        final IndexSettings settings = new IndexSettings();
        settings.sourcePath = source;
        settings.outputDir = dir.resolve("index");
        settings.pointsPerNode = 200;
        settings.spacing = 0.003f;

        final List<String> log = new ArrayList<>();
        final PointIndexer indexer = new PointIndexer(settings);
        // A null result from execute means the indexing finished without error, and its log lines
        // go to the list.
        assertNull(indexer.execute(new ProgressMonitor(), log::add));

        // The tracker file lists exactly the one source path.
        assertEquals(List.of(source.toString()), Files.readAllLines(settings.outputDir.resolve(FileTracker.FILE_NAME)));
        assertTrue(Files.readString(settings.outputDir.resolve(IndexContext.INDEX_FILE)).contains(source.getFileName().toString()));
        // the data file: the header mode and count, one header (id, offset, size) a node, then the points
        final Path data = settings.outputDir.resolve(PointFormat.XYZ_RGB.getFileType().getFileName());
        try (DataInputStream in = new DataInputStream(Files.newInputStream(data))) {
            assertEquals(IndexContext.SEPARATE_HEADERS, in.readInt());
            final int nodes = in.readInt();
            // 1000 points at 200 a node need at least 5 nodes.
            assertTrue(nodes >= 5, "nodes " + nodes);
            long points = 0;
            for (int i = 0; i < nodes; i++) {
                in.readLong();
                // Each node's offset equals the bytes of the points before it, at 16 bytes a
                // point, so the nodes' points lie back to back in header order.
                assertEquals(points * 16, in.readInt());
                points += in.readInt() / 16;
            }
            assertEquals(1000, points);
            // 8 bytes of mode and count, 16 bytes a header (8 for the id, 4 for the offset, 4 for
            // the size), and 1000 × 16 = 16000 bytes of points.
            assertEquals(8 + 16L * nodes + 16000, Files.size(data));
        }
        // the root keeps the points per node, the others went down to its children
        assertEquals(200, indexer.getIndex().getRoot().getPointCount());
    }
}
