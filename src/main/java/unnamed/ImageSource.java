package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

import imaging.LoadPolicy;

/** An image file given as tiles: each view mode's tile is the file's image, read when first asked for. */
public class ImageSource {

	public final String path;
	private BufferedImage image;
	/** The width the image covers, in model units. */
	public double pixelSize = 1.0;

	public ImageSource(String path) {
		this.path = path;
	}

	/** A tile of the source. */
	public static final class Tile {
		private final BufferedImage image;

		Tile(BufferedImage image) {
			this.image = image;
		}

		public BufferedImage getImage() {
			return image;
		}
	}

	/**
	 * Every mode and policy gets the same whole image.
	 */
	public Tile getTile(ViewMode4 mode, LoadPolicy policy) {
		return new Tile(image());
	}

	/** The width of a tile in pixels (0 when the file can't be read). */
	public int getTileSize() {
		BufferedImage read = image();
		return read != null ? read.getWidth() : 0;
	}

	/**
	 * Synchronized so concurrent callers read the file once; a null result isn't kept, so the file
	 * is read again on the next call.
	 */
	private synchronized BufferedImage image() {
		if (image == null)
			image = ColorUtil.loadImage(new File(path));
		return image;
	}
}
