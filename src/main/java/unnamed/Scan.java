package unnamed;

import java.awt.image.BufferedImage;

/** A scan loaded in the program: its name and image, released when no longer shown. */
public class Scan {
	private final String name;
	private BufferedImage image;

	public Scan(String name, BufferedImage image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public BufferedImage getImage() {
		return image;
	}

	/** Lets the scan go: its image is dropped, unless it is kept, and the program is told so on request. */
	public void release(boolean keepImage, boolean notify) {
		if (!keepImage) {
			// Once dropped, getImage returns null.
			image = null;
		}
		if (notify) {
			// Notifying only writes the name to the debug log.
			Log.logger.debug(name);
		}
	}
}
