package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.jogamp.vecmath.Point2d;

/**
 * Sets the scan's heading from a click on its panorama preview: the clicked column of the image,
 * from left to right, is a full turn.
 */
class ImageMouseListener extends MouseAdapter {
	private final ScanImportDialog dialog;
	private final BufferedImage image;

	ImageMouseListener(ScanImportDialog dialog, BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		double width = event.getComponent().getWidth();
		// A zero width would divide by zero below.
		if (width <= 0) {
			return;
		}
		// The x over the component width is a fraction of a full turn: a click at 300 on a
		// 1200-wide preview gives pi/2.
		dialog.rotation = 2 * Math.PI * event.getX() / width;
		if (dialog.previewLayer != null) {
			// The same fraction of the image width becomes the layer's centre, at half height.
			dialog.previewLayer.setCenter(new Point2d(image.getWidth() * event.getX() / width, image.getHeight() / 2.0));
			event.getComponent().repaint();
		}
		dialog.validateInputs();
	}
}
