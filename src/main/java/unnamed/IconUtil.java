package unnamed;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons of the main window, scaled to a size.
 */
public final class IconUtil {
	private IconUtil() {
	}

	/** The image at the address as a square icon of the size, or null when there is none. */
	public static ImageIcon scaleIcon(URL url, int size) {
		if (url == null) {
			return null;
		}
		// Both sides take the same size, so the icon is square whatever the image's proportions,
		// and a wide image is squashed.
		return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
}
