/*
 * Checks tiling through an import. A 2048x1024 scan, red on the left half and blue on the right,
 * is imported into a temporary folder. A UHD import writes tile images, a preview and tiling
 * properties that are read back. A PANO import writes no tile folder, and generating tiles for it
 * afterwards fails. A third test drives a TaskStep through its stages and reads the progress it
 * reports.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.jogamp.vecmath.Matrix4d;

class TileGeneratorTest {
    @TempDir
    Path dir;

    /**
     * Builds the two-colour source and imports it with an identity matrix under the name pano.
     * Tiles and the project file are therefore found in the temporary folder under that name.
     */
    private ScanProject importScan(ScanFormat format, ProgressTask progress) throws Exception {
        BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1024, 1024);
        g.setColor(Color.BLUE);
        g.fillRect(1024, 0, 1024, 1024);
        g.dispose();
        Matrix4d identity = AngleConverter.identity();
        ImportController controller = ImportController.create(dir, identity, format, "pano", false);
        // Calling get on what importScan returns makes the test go on only after the import, so
        // the files read below exist.
        controller.importScan(image, null, null, true, progress).get();
        return controller.getProject();
    }

    @Test
    void importingAUhdScanCutsItsImageIntoTilesAndKeepsTheTilingInTheProject() throws Exception {
        ProgressTask progress = ProgressFactory.create("");
        importScan(ScanFormat.UHD, progress);
        assertFalse(progress.isFailed());

        // two tiles of 1024 along the width, counted from the right
        Path tiles = dir.resolve("pano");
        BufferedImage first = ImageIO.read(TileSet.tilePath(0, 0, tiles, null, "", "pano", ViewMode4.TILE).toFile());
        BufferedImage second = ImageIO.read(TileSet.tilePath(0, 1, tiles, null, "", "pano", ViewMode4.TILE).toFile());
        assertEquals(1024, first.getWidth());
        assertEquals(1024, first.getHeight());
        // The first tile holds the blue right half and the second the red left half, so tiles are
        // counted from the right.
        assertTrue(new Color(first.getRGB(512, 512)).getBlue() > 200);
        assertTrue(new Color(second.getRGB(512, 512)).getRed() > 200);
        BufferedImage preview = ImageIO.read(tiles.resolve(TileSet.previewName(ViewMode4.PREVIEW, "pano", true) + ".png").toFile());
        // not below the least size, the largest tile size
        assertEquals(4096, preview.getWidth());

        ScanProject project = ScanProject.read(dir.resolve("pano.scan"));
        // A 2048 wide source cut into 1024 wide tiles gives 2 segments.
        assertEquals("2", project.getProperties().getProperty("tiles.segmentCount"));
        assertEquals("2048x1024", project.getProperties().getProperty("tiles.scaledSize"));
        assertEquals("true", project.getProperties().getProperty("tiled"));
    }

    @Test
    void aScanOfAnotherFormatHasNoTilingAndFails() throws Exception {
        ScanProject project = importScan(ScanFormat.PANO, ProgressFactory.create(""));
        assertFalse(java.nio.file.Files.exists(dir.resolve("pano")));
        ProgressTask progress = ProgressFactory.create("");
        // Generating without tiling returns false and marks the progress task failed, rather than
        // throwing.
        assertFalse(new TileGenerator(project, progress).generate(new ParseContext("pano", null, null)));
        assertTrue(progress.isFailed());
    }

    @Test
    void theStagesOfTheGenerationMoveTheTasksProgress() {
        ParseContext context = new ParseContext("pano", null, null);
        // The step spans the context's progress range, split by the default ranges. Each of the
        // four status posts ends one stage.
        TaskStep step = new TaskStep(context.getTaskStep().getRange(), TileGenerator.defaultRanges());
        for (int i = 0; i < 4; i++) {
            step.setStatus(new StatusMessage(""));
        }
        // the fifth stage, the tiles: 30 to 70, counted by tiles
        assertEquals(30, context.getProgress());
        // With 4 tiles in the fifth stage (30 to 70), two posts give 30 + 40 × 2 / 4 = 50.
        step.getRange().getCounter().setTotal(4);
        step.getRange().getCounter().postStatus(new StatusMessage(""));
        step.getRange().getCounter().postStatus(new StatusMessage(""));
        assertEquals(50, context.getProgress());
    }
}
