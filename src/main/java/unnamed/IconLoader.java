package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path: an icon is named by its group (a directory)
 * and its name, and is scaled to the size asked for. An absent icon is a blank
 * one of that size.
 */
public class IconLoader
{
	private IconLoader()
	{
	}

	/**
	 * The icon of the group and name, scaled to fit a square of the given size.
	 */
	public static ImageIcon load(String group, String name, int size)
	{
		String path = pathOf(group, name);
		URL url = Resources.find(path);
		BufferedImage image = url != null ? read(url) : null;
		// A blank name, a missing resource or an unreadable image all give a blank icon of the
		// asked size, never null.
		if (image == null)
			return blank(size);
		// The icon's description is the resource's URL.
		return new ImageIcon(scale(image, size), url.toExternalForm());
	}

	public static ImageIcon getIcon(String group, String name, int size)
	{
		return load(group, name, size);
	}

	public static ImageIcon loadIcon(String group, String name, int size)
	{
		return load(group, name, size);
	}

	/**
	 * The image of the given name as it is, or null when there is none.
	 */
	public static BufferedImage load(String name)
	{
		URL url = Resources.find(pathOf(null, name));
		return url != null ? read(url) : null;
	}

	static ImageIcon blank(int size)
	{
		// A size of zero or less still gives a 1×1 image, since a BufferedImage needs positive
		// sides.
		int side = Math.max(1, size);
		return new ImageIcon(new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB));
	}

	private static String pathOf(String group, String name)
	{
		if (name == null || name.isBlank())
			return null;
		// A slash is added only when the group lacks one: "icons" and "open" give "icons/open".
		String path = group == null || group.isBlank() ? name : group + (group.endsWith("/") ? "" : "/") + name;
		int slash = path.lastIndexOf('/');
		// The extension is looked for only after the last slash, so "my.set/open" becomes
		// "my.set/open.png", while "open.gif" is kept.
		if (path.indexOf('.', slash + 1) < 0)
			path += ".png";
		return path;
	}

	private static BufferedImage read(URL url)
	{
		try
		{
			return ImageIO.read(url);
		}
		catch (IOException e)
		{
			// ImageIO.read also returns null for an unknown format, so load falls back to a blank
			// icon either way.
			return null;
		}
	}

	private static BufferedImage scale(BufferedImage image, int size)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		// A size of zero or less keeps the image at its own size.
		if (size <= 0 || Math.max(width, height) == size)
			return image;
		// The longer side is scaled to the size, keeping the aspect ratio: 64×32 at 16 gives 16×8.
		// The max with 1 keeps a thin image at least one pixel wide: 100×1 at 16 gives 16×1.
		double factor = (double) size / Math.max(width, height);
		return ColorUtil.resize(image, Math.max(1, (int) Math.round(width * factor)),
				Math.max(1, (int) Math.round(height * factor)));
	}
}
