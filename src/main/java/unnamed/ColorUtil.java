package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reading, copying, cropping and scaling of images, and their colours.
 */
public class ColorUtil
{
	private ColorUtil()
	{
	}

	/**
	 * The image of the class-path resource or file of the given name; a blank
	 * image of one pixel when there is none.
	 */
	public static BufferedImage load(String name)
	{
		BufferedImage image = null;
		// A class-path resource wins over a file of the same name.
		URL url = Resources.find(name);
		try
		{
			if (url != null)
				image = ImageIO.read(url);
			else if (name != null && !name.isBlank() && new File(name).isFile())
				image = ImageIO.read(new File(name));
		}
		catch (IOException e)
		{
			// A read error is handled like a missing image: the blank image below.
			image = null;
		}
		// ImageIO.read also returns null when no reader knows the format; then, too, a single
		// fully transparent pixel.
		return image != null ? image : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * The image read from the file, or null when it can't be read.
	 */
	public static BufferedImage loadImage(File file)
	{
		try
		{
			// Null for a missing file, a read error, or a format no reader knows.
			return file != null && file.isFile() ? ImageIO.read(file) : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The width and height of the image in the file, read from its header, or
	 * null when the file is not a readable image.
	 */
	public static Dimension readImageSize(File file)
	{
		if (file == null || !file.isFile())
			return null;
		// The stream is closed by try-with-resources on every path.
		try (ImageInputStream in = ImageIO.createImageInputStream(file))
		{
			// Null when no stream can be made for the file.
			if (in == null)
				return null;
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				return null;
			// Only the first reader that claims the format is tried.
			ImageReader reader = readers.next();
			try
			{
				// Forward-only and without metadata: only as much is read as the size needs.
				reader.setInput(in, true, true);
				// Image 0 only: for a file holding several images, the size of the first.
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			}
			finally
			{
				// The reader is released even when reading the size fails.
				reader.dispose();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Writes the image to the file in the format (the file's, from its extension,
	 * when none is given; PNG when that is unknown too). A JPG is written without
	 * transparency. False when it can't be written.
	 */
	public static boolean writeImage(BufferedImage image, File file, ImageFormat format)
	{
		if (image == null || file == null)
			return false;
		// A format given wins over the extension; PNG when neither gives one.
		ImageFormat target = format != null ? format : ImageFormat.forFile(file);
		if (target == null)
			target = ImageFormat.PNG;
		BufferedImage out = image;
		// A JPG has no alpha channel: transparent pixels are drawn onto white in an RGB copy.
		if (target == ImageFormat.JPG && image.getColorModel().hasAlpha())
			out = toCompatible(image, image.getWidth(), image.getHeight(), 0xffffff);
		try
		{
			// Locale.ROOT keeps the lower-casing the same in every locale, e.g. JPG gives "jpg";
			// false when no writer handles the format.
			return ImageIO.write(out, target.name().toLowerCase(Locale.ROOT), file);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static boolean write(BufferedImage image, Path path, ImageFormat format)
	{
		// A null path gives false before any file is made.
		return path != null && writeImage(image, path.toFile(), format);
	}

	public static boolean save(BufferedImage image, String path, ImageFormat format)
	{
		return path != null && writeImage(image, new File(path), format);
	}

	public static boolean saveImage(BufferedImage image, File file, ImageFormat format)
	{
		return writeImage(image, file, format);
	}

	public static boolean saveImageToPath(BufferedImage image, String path, ImageFormat format)
	{
		return save(image, path, format);
	}

	public static boolean saveToFile(BufferedImage image, File file, ImageFormat format)
	{
		return writeImage(image, file, format);
	}

	public static Dimension getImageSize(File file)
	{
		return readImageSize(file);
	}

	/**
	 * The image in the ARGB integer layout (the same image when it is already).
	 */
	public static BufferedImage toIntArgb(BufferedImage image)
	{
		// Null, and an image already in TYPE_INT_ARGB, come back as they are, not copied.
		if (image == null || image.getType() == BufferedImage.TYPE_INT_ARGB)
			return image;
		// No interpolation hint: same size, so each pixel maps onto one.
		return redraw(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB, null);
	}

	/**
	 * A picture of the given size in the RGB integer layout, filled with the
	 * colour, the image drawn at its top left corner.
	 */
	public static BufferedImage toCompatible(BufferedImage image, int width, int height, int fillColor)
	{
		// Pixels the image does not cover keep the fill colour; an image larger than the size is
		// cut off.
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		// new Color(int) ignores the top byte, so fillColor is RGB only: 0xffffff is white.
		g.setColor(new Color(fillColor));
		g.fillRect(0, 0, width, height);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	/**
	 * A copy of the image that shares nothing with it.
	 */
	public static BufferedImage copy(BufferedImage image)
	{
		ColorModel model = image.getColorModel();
		// copyData into a fresh compatible raster, so the copy owns its pixels; the image's
		// properties are not carried over.
		WritableRaster raster = image.copyData(image.getRaster().createCompatibleWritableRaster(image.getWidth(), image.getHeight()));
		return new BufferedImage(model, raster, model.isAlphaPremultiplied(), null);
	}

	/**
	 * The part of the image in the rectangle; it shares the pixels of the image.
	 */
	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height)
	{
		// Writes to either image show in the other; a rectangle outside the image makes
		// getSubimage throw.
		return image.getSubimage(x, y, width, height);
	}

	/**
	 * The image scaled to the given size, smoothly.
	 */
	public static BufferedImage resize(BufferedImage image, int width, int height)
	{
		// The layout is kept unless it is custom or indexed; see layoutOf.
		return redraw(image, width, height, layoutOf(image), RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	/**
	 * The image scaled to the given size with an {@link Image} scaling hint.
	 */
	public static BufferedImage scale(BufferedImage image, int width, int height, int hints)
	{
		// hints is one of the Image.SCALE_ constants.
		Image scaled = image.getScaledInstance(width, height, hints);
		BufferedImage result = new BufferedImage(width, height, layoutOf(image));
		Graphics2D g = result.createGraphics();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		return result;
	}

	/**
	 * All the pixels of the image, in the layout of its raster.
	 */
	public static Object getDataElements(BufferedImage image)
	{
		// An array of the raster's transfer type: for TYPE_INT_ARGB one int per pixel, for
		// TYPE_3BYTE_BGR three bytes per pixel.
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	public static int getAlpha(Color color)
	{
		return color.getAlpha();
	}

	/**
	 * The mean colour of the image.
	 */
	public static Color computeColor(BufferedImage image)
	{
		// Sums in long: a white 10000 by 10000 image adds 255 a hundred million times, past the
		// int range.
		long red = 0, green = 0, blue = 0, alpha = 0;
		int width = image.getWidth();
		int height = image.getHeight();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int argb = image.getRGB(x, y);
				// Unsigned shift, so alpha 255 does not come out as -1.
				alpha += argb >>> 24;
				red += (argb >> 16) & 0xff;
				green += (argb >> 8) & 0xff;
				blue += argb & 0xff;
			}
		}
		// The product is taken in long, and the count is never zero, so the division cannot fail.
		long count = Math.max(1L, (long) width * height);
		// Integer division rounds down: red 255 and 0 over two pixels give 127.
		return new Color((int) (red / count), (int) (green / count), (int) (blue / count), (int) (alpha / count));
	}

	private static int layoutOf(BufferedImage image)
	{
		int type = image.getType();
		// TYPE_CUSTOM cannot be passed to the constructor, and a new indexed image would get a
		// default palette instead of the source's; both become TYPE_INT_ARGB.
		boolean plain = type != BufferedImage.TYPE_CUSTOM && type != BufferedImage.TYPE_BYTE_INDEXED
				&& type != BufferedImage.TYPE_BYTE_BINARY;
		return plain ? type : BufferedImage.TYPE_INT_ARGB;
	}

	private static BufferedImage redraw(BufferedImage image, int width, int height, int type, Object interpolation)
	{
		BufferedImage result = new BufferedImage(width, height, type);
		Graphics2D g = result.createGraphics();
		if (interpolation != null)
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
		// Drawn scaled to fill the whole target.
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
}
