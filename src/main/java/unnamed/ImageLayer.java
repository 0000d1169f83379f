package unnamed;

import java.awt.image.BufferedImage;

/** An image shown on an image canvas, around its centre point (pixels). */
public class ImageLayer {
	private final BufferedImage image;
	private c.u center;

	public ImageLayer(BufferedImage image) {
		this.image = image;
		this.center = new c.u(image.getWidth() / 2.0, image.getHeight() / 2.0);
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setCenter(c.u center) {
		this.center = center;
	}

	public c.u getCenter() {
		return center;
	}
}
