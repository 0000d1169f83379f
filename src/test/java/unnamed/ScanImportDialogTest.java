/*
 * An end-to-end test of the scan import in the main window. It writes a blank 3840 × 1920 PNG and
 * turns on the advanced setting, which such wide images need. It then opens the dialog from its
 * tool button, picks the file, commits the default target scan and presses Start. Once the dialog
 * closes, it reads the scan project written beside the active item's folder and checks the scaled
 * preview and a tile file. The advanced setting is removed in a finally block so that later tests
 * see the default configuration.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScanImportDialogTest {
    @TempDir
    Path dir;

    @Test
    void theMainWindowsScanImportCutsAUhdPanoramaIntoTilesBesideItsScanProject() throws Exception {
        MainFrame2Test.openProject(dir);
        final Path dome = dir.resolve("dome.png");
        ImageIO.write(new BufferedImage(3840, 1920, BufferedImage.TYPE_INT_RGB), "png", dome.toFile());
        // images from the UHD width up are imported in the advanced mode only
        AppConfig2.getInstance().settings.setProperty(AppConfig2.ADVANCED, "true");
        try {
            // The click is queued with Swing.later rather than run synchronously, because it opens
            // a dialog that await then has to find.
            Swing.later(MainFrame2Test.toolButton(ScanImportDialog.class)::doClick);
            final ScanImportDialog dialog = Swing.await(ScanImportDialog.class);
            final JButton browse = MainFrame2Test.buttons(dialog.getContentPane()).get(0);
            MainFrame2Test.choose(browse, dome.toFile());
            // the folder has no scan yet: the new scan is the target, picked at once; leaving the field enables Start
            final JComboBox<?> scans = Gui.findAll(dialog.getContentPane(), JComboBox.class).get(1);
            edt(() -> {
                assertEquals(0, scans.getSelectedIndex());
                // Calling the input verifier directly stands in for focus leaving the field, which
                // is what enables Start.
                scans.getInputVerifier().verify(scans);
                // Start is found as the first of three buttons in its panel.
                Gui.find(dialog, JButton.class, b -> b.getParent().getComponentCount() == 3
                        && b.getParent().getComponent(0) == b).doClick();
            });
            // Polls for up to 100 × 100 ms = 10 s for the import to finish and close the dialog.
            for (int i = 0; i < 100 && dialog.isDisplayable(); i++) {
                Swing.pause(100);
            }
            assertFalse(dialog.isDisplayable());
        } finally {
            AppConfig2.getInstance().settings.remove(AppConfig2.ADVANCED);
        }
        final Path folder = ActiveItem.get().getContainer();
        final ScanProject imported = ScanProject.read(folder.resolve("dome" + ScanProject.FILE_TYPE.getExtension()));
        assertTrue(imported.isReady());
        // scaled to the first export format's width, then cut into tiles of 1024 pixels
        assertEquals(2048, imported.getPreview().getImage().getWidth());
        // Tiles go into a folder named after the image and are named by their tile indices.
        assertTrue(Files.isRegularFile(folder.resolve("dome").resolve("dome_tile_0_1.jpg")));
    }
}
