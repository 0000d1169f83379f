/*
 * Writes a 2 by 1 picture, red on the left and blue on the right, and picks it through the main
 * window's tool button 14. It then paints the resulting image panel at 40 by 20 into an offscreen
 * image.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagePanelTest {

	@TempDir
	Path dir;

	/** The main window shows the picture picked in a panel that paints it scaled to its size. */
	@Test
	void paintsThePicturePickedScaledToThePanelOnTheNormalPath() throws Exception {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, Color.RED.getRGB());
		image.setRGB(1, 0, Color.BLUE.getRGB());
		File file = dir.resolve("picture.png").toFile();
		ImageIO.write(image, "png", file);
		TimelineTest.mainWindow();
		// The pick runs on its own thread while this one waits for the image panel to appear, and
		// that thread is joined before the panel is sized.
		Thread picking = Swing.spawn(() -> MainFrame2Test.choose(new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				MainFrame2Test.toolButton(14).doClick();
			}
		}, file));
		ImagePanel panel = MainFrame2Test.part(ImagePanel.class);
		Swing.join(picking);
		panel.setSize(40, 20);

		BufferedImage canvas = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		panel.paintComponent(g);
		g.dispose();

		// Scaled to 40 pixels wide, x 5 falls in the red half and x 35 in the blue half.
		assertEquals(Color.RED.getRGB(), canvas.getRGB(5, 10));
		assertEquals(Color.BLUE.getRGB(), canvas.getRGB(35, 10));
		// the run-state counter stays at its normal value
		assertEquals(0, Counter.getCount());
	}
}
