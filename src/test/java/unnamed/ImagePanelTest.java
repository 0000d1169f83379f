package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImagePanelTest {

	@Test
	void paintsTheImageScaledToThePanelOnTheNormalPath() {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, Color.RED.getRGB());
		image.setRGB(1, 0, Color.BLUE.getRGB());
		ImagePanel panel = new ImagePanel();
		panel.setSize(40, 20);
		panel.setImage(image);

		BufferedImage canvas = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		panel.paintComponent(g);
		g.dispose();

		assertEquals(Color.RED.getRGB(), canvas.getRGB(5, 10));
		assertEquals(Color.BLUE.getRGB(), canvas.getRGB(35, 10));
		// the run-state counter stays at its normal value
		assertEquals(0, Counter.getCount());
	}
}
