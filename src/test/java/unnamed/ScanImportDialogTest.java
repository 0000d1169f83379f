package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScanImportDialogTest {
    @TempDir
    Path dir;

    @Test
    void importsAPanoramaIntoAScanProjectBesideTheProjectsScans() throws Exception {
        new AppContext();
        final c.r identity = new c.r();
        identity.setIdentity();
        // the project already has a scan, which the import goes next to
        final Path hall = dir.resolve("hall.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", hall.toFile());
        ImportController.create(dir, identity, ScanFormat.PANO, "hall", false).importScan(ImageIO.read(hall.toFile()),
                hall.toFile(), null, true, ProgressFactory.create("")).get();
        final Path panorama = dir.resolve("plan.png");
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", panorama.toFile());

        final AtomicReference<ScanImportDialog> dialog = new AtomicReference<>();
        edt(() -> dialog.set(new ScanImportDialog(null, identity, ScanFormat.PANO,
                new DbConfig(Paths.get("hall.scan"), dir), "hall")));
        edt(() -> assertTrue(dialog.get().loadImage(panorama)));
        edt(() -> Gui.find(dialog.get(), JButton.class, b -> b.getParent().getComponentCount() == 3
                && b.getParent().getComponent(0) == b).doClick());

        final Path project = dir.resolve("plan" + ScanProject.FILE_TYPE.getExtension());
        for (int i = 0; i < 100 && dialog.get().isDisplayable(); i++) {
            Swing.pause(100);
        }
        assertFalse(dialog.get().isDisplayable());
        final ScanProject imported = ScanProject.read(project);
        assertTrue(imported.isReady());
        // scaled to the first export format's width
        assertEquals(2048, imported.getPreview().getImage().getWidth());
    }
}
