package media;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import unnamed.ImageLayer;

/** Reads image files. */
public enum ImageLoader {
	INSTANCE;

	/** The image of the file, as a layer; fails where the file is no readable image. */
	public ImageLayer load(Path file) {
		try {
			BufferedImage image = ImageIO.read(file.toFile());
			// ImageIO.read gives null for a file no registered reader handles. That becomes an
			// IOException naming the file.
			if (image == null) {
				throw new IOException(file.toString());
			}
			return new ImageLayer(image);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
