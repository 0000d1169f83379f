/*
 * Checks the save dialog that the image editor's menu opens. A folder that does not exist writes
 * nothing and keeps the dialog open. Two saves into a real folder take the first free names: the
 * first is named by the PNG extension alone, the second by 1 before it, and both hold the source
 * image's green pixel.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSaveDialogTest {
	@TempDir
	Path dir;

	@Test
	void savesIntoAFolderUnderTheFirstFreeNumberedName() throws Exception {
		new AppContext();
		BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 4, Color.GREEN.getRGB());
		AtomicReference<ImageEditorDialog> editor = new AtomicReference<>();
		AtomicReference<ImageSaveDialog> dialog = new AtomicReference<>();
		edt(() -> editor.set(new ImageEditorDialog(null, image, AppContext.getInstance(), 1)));
		// the editor's menu opens the save dialog on the image as drawn
		Swing.later(Gui.find(editor.get().getContentPane(), javax.swing.JMenuItem.class, m -> true)::doClick);
		dialog.set(Swing.await(ImageSaveDialog.class));
		edt(() -> { // a folder that isn't there: nothing is written, the dialog stays
			Gui.find(dialog.get(), PathChooser.class, c -> true).setPath(dir.resolve("missing").resolve("plan").toString());
			dialog.get().getRootPane().getDefaultButton().doClick(0);
		});
		assertTrue(dialog.get().isVisible());
		// No save has been recorded, so getLastPath is still null.
		assertNull(editor.get().getLastPath());
		edt(() -> {
			Gui.find(dialog.get(), PathChooser.class, c -> true).setPath(dir.toString());
			Gui.find(dialog.get(), JRadioButton.class, b -> b.getActionCommand().equals(ImageFormat.PNG.toString())).doClick();
			// OK is clicked twice with the same folder, so the second save finds the first name
			// taken.
			dialog.get().getRootPane().getDefaultButton().doClick(0);
			dialog.get().getRootPane().getDefaultButton().doClick(0);
		});
		Path second = dir.resolve("1" + ImageFormat.PNG.getExtension());
		// The editor keeps the path of the latest save, the numbered one.
		assertEquals(second, editor.get().getLastPath());
		assertEquals(Color.GREEN.getRGB(), ImageIO.read(second.toFile()).getRGB(3, 4));
		assertEquals(Color.GREEN.getRGB(), ImageIO.read(dir.resolve(ImageFormat.PNG.getExtension()).toFile()).getRGB(3, 4));
	}
}
