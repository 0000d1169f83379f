package e;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** An icon as a paint: its image tiled from the top left corner. */
public class ImageSource extends TexturePaint {

	public ImageSource(BufferedImage image) {
		// The anchor is the image's own size at the origin, so tiles repeat every width by height
		// pixels.
		super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}
}
