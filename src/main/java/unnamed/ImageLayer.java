package unnamed;

import java.awt.image.BufferedImage;
import org.jogamp.vecmath.Point2d;

/** An image shown on an image canvas, around its centre point (pixels). */
public class ImageLayer {
	private final BufferedImage image;
	private Point2d center;

	public ImageLayer(BufferedImage image) {
		this.image = image;
		// Starts centred on the image's middle: a 640x480 image gives (320, 240).
		this.center = new Point2d(image.getWidth() / 2.0, image.getHeight() / 2.0);
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setCenter(Point2d center) {
		this.center = center;
	}

	public Point2d getCenter() {
		return center;
	}
}
