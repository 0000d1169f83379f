package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Geometry3.Vector32;
import geometry.DoublePoint;
import geometry.Point3;

class ReferenceImageTest {
    @TempDir
    Path dir;

    private Path plan() throws Exception {
        final Path file = dir.resolve("plan.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return file;
    }

    @Test
    void theMainWindowLaysAPictureOnThePlaneOfTheProject() throws Exception {
        MainFrame2Test.openProject(dir);
        MainFrame2Test.choose(MainFrame2Test.toolButton(ReferenceImage.class), plan().toFile());
        // corners A and C: ten pixels a unit, from the origin towards -x and -z
        assertEquals("0 0 0 -20 0 -10", MainFrame2Test.part(JLabel.class).getText());
        // a cancelled pick opens nothing
        MainFrame2Test.choose(MainFrame2Test.toolButton(ReferenceImage.class), null);
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof javax.swing.JDialog));
    }

    @Test
    void laysTheImageOnItsPlaneByItsSizeAndConvertsPixelsBackAndForth() throws Exception {
        final ReferenceImage image = new ReferenceImage();
        image.setFileWithProject(plan(), new Project2(dir));

        // ten pixels a unit, from corner A at the origin towards -x and -z
        assertEquals(new Point3(-20, (float) image.getElevation(), -10), image.getCornerC());
        assertEquals(199, image.getCornerCUv().x);
        final Vector32 world = image.imageToWorld(new DoublePoint(50, 20));
        final DoublePoint pixel = image.worldToImage(world);
        assertEquals(50, pixel.x, 1e-6);
        assertEquals(20, pixel.y, 1e-6);

        final ReferenceImage copy = ReferenceImage.copyOf(image);
        assertEquals(image, copy);
        assertEquals(image.getScale(), copy.getScale(), 1e-9); // the copies convert as the image does
        assertEquals(image.getScale(), new ReferenceImage(image).getScale(), 1e-9);
        // an edit (corners B and D) replaces corners A and C once applied
        copy.setCornerB(new Point3(0, 0, 0));
        copy.setCornerBUv(new Geometry3.Point2(0, 0));
        copy.setCornerD(new Point3(-40, 0, -20));
        copy.setCornerDUv(new Geometry3.Point2(199, 99));
        assertNotEquals(image, copy);
        copy.applyEdit();
        assertEquals(new Point3(-40, 0, -20), copy.getCornerC());
    }

    @Test
    void deletesOnlyTheFileOfAKeptImage() throws Exception {
        final Path file = plan();
        final Project2 project = new Project2(dir);
        final ReferenceImage image = new ReferenceImage();
        image.setFile(dir.relativize(file));
        // an incomplete image has no file of the project to delete
        assertTrue(image.deleteFile(project));
        assertTrue(Files.exists(file));
        image.setState(ImageState.PUBLISHED);
        assertEquals(file, image.resolveAbsolutePath(project));
        assertTrue(image.deleteFile(project));
        assertFalse(Files.exists(file));
        assertFalse(image.deleteFile(project));
    }
}
