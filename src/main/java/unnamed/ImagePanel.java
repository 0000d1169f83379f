/*
 * Holds one image and paints it stretched over the whole panel, logging a fixed label on each
 * paint; a static Counter array is shared by all instances and read while painting.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	public void setImage(BufferedImage image) {
		this.image = image;
		// A nonzero Counter limit swaps in a fresh three-slot shared array.
		if (Counter.getLimit() != 0)
			setBuffers(new Counter[3]);
	}

	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Counter[] counters = getBuffers();
		Log.logger.debug(label);
		if (this.image != null) {
			// Maps the full source image onto the panel's current size, so it stretches on resize;
			// with no image only the cleared background shows.
			graphics.drawImage(this.image, 0, 0, this.getWidth(), this.getHeight(), 0, 0, this.image.getWidth(), this.image.getHeight(), null);
		}
		if (counters == null) {
			Counter.setCount(Counter.getCount() + 1);
		}
	}

	private BufferedImage image = null;

	private static final long serialVersionUID = 1L;

	public static void setBuffers(Counter[] buffers) {
		ImagePanel.buffers = buffers;
	}

	public static Counter[] getBuffers() {
		return buffers;
	}

	private static Counter[] buffers;
	private static final String label;

	static {
		if (getBuffers() == null) {
			setBuffers(new Counter[5]);
		}
		// Decodes the log label.
		char[] charArray = "".toCharArray();
		int i = 0;
		if (charArray.length > 0)
		do {
			charArray[i] ^= ((i % 7 == 0) ? 109 : ((i % 7 == 1) ? 82 : ((i % 7 == 2) ? 33 : ((i % 7 == 3) ? 86
					: ((i % 7 == 4) ? 81 : ((i % 7 == 5) ? 79 : 17)))))) ^ 41;
			i++;
		} while (i < charArray.length);
		label = new String(charArray).intern();
	}
}
