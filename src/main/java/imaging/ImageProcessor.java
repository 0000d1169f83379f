package imaging;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import unnamed.AngleConverter;
import unnamed.HollowStar;
import unnamed.Log;

/** Works on one image: scales it and finds its bright spots. */
public class ImageProcessor {

	/** How much brighter than the tile's mean a spot must be (in grey levels). */
	private static final int SPOT_CONTRAST = 64;

	private final BufferedImage image;

	private ImageProcessor(BufferedImage image) {
		this.image = image;
	}

	/** A processor of the image; none for no image. */
	public static ImageProcessor create(BufferedImage image, ImageMode mode) {
		// A null image gives null rather than a processor.
		return image != null ? new ImageProcessor(image) : null;
	}

	public BufferedImage toImage() {
		return image;
	}

	/** The image scaled so that its longer side has that many pixels; a smaller one is enlarged only if asked. */
	public ImageProcessor resize(int size, boolean enlarge) {
		int longer = Math.max(image.getWidth(), image.getHeight());
		// When the image is already small enough and enlarging is off, this same processor comes
		// back, not a copy.
		if (longer <= size && !enlarge)
			return this;
		// For example, 4000x2000 scaled to size 1000 gives factor 0.25 and 1000x500.
		double factor = (double) size / longer;
		return new ImageProcessor(scale(image, factor));
	}

	private static BufferedImage scale(BufferedImage source, double factor) {
		// Each side is rounded and kept at least 1 pixel, so tiny factors still give an image. The
		// result is always RGB, so alpha is dropped.
		int width = Math.max(1, (int) Math.round(source.getWidth() * factor));
		int height = Math.max(1, (int) Math.round(source.getHeight() * factor));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}

	/**
	 * The bright spots of an equirectangular panorama tile (longitude falls from left to
	 * right, latitude from top to bottom) that lie in the cone of the camera's corner rays:
	 * pixels, at the pyramid level (the tile halved that many times), brighter than their
	 * eight neighbours and clearly brighter than the tile's mean.
	 *
	 * @param mask     where it is black no spot is taken (null: nowhere)
	 * @param region   the pixels of the tile searched (null: all)
	 * @param skyOnly  only spots above the horizon
	 * @param label    names the search in the log
	 * @param found    also hears each spot found (or null)
	 */
	public List<HollowStar> findFeatures(BufferedImage tile, int tileSize, BufferedImage mask, Rectangle region,
			List<? extends Tuple3d> rays, int level, boolean skyOnly, String label, Consumer<HollowStar> found) {
		// Level 2 halves twice: a 1024-wide tile is searched at 256.
		BufferedImage level0 = level > 0 ? scale(tile, Math.pow(0.5, level)) : tile;
		int width = level0.getWidth();
		int height = level0.getHeight();
		int[][] grey = new int[height][width];
		long sum = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				sum += grey[y][x] = grey(level0.getRGB(x, y));
		// The mean grey plus the contrast, so mean 100 gives 164. The pixel count is a long so
		// that large tiles don't overflow an int.
		int threshold = (int) (sum / ((long) width * height)) + SPOT_CONTRAST;
		Vector3d axis = new Vector3d();
		double cone = cone(rays, axis);
		// Tile pixels per level pixel. It maps a level pixel back to tile coordinates for the
		// region and the mask.
		double step = (double) tile.getWidth() / width;
		List<HollowStar> spots = new ArrayList<>();
		Vector3d direction = new Vector3d();
		// Border pixels are skipped because isPeak reads all eight neighbours.
		for (int y = 1; y < height - 1; y++)
			for (int x = 1; x < width - 1; x++) {
				int tx = (int) (x * step);
				int ty = (int) (y * step);
				// Tile coordinates are scaled to the mask's size, so a mask of another resolution
				// works. Any non-black mask pixel allows a spot.
				if (grey[y][x] < threshold || !isPeak(grey, x, y) || (region != null && !region.contains(tx, ty))
						|| (mask != null && (mask.getRGB(tx * mask.getWidth() / tile.getWidth(),
								ty * mask.getHeight() / tile.getHeight()) & 0xffffff) == 0))
					continue;
				// Longitude runs from 2π at the left edge toward 0 at the right. Latitude runs
				// from +π/2 at the top to -π/2 at the bottom.
				double longitude = 2.0 * Math.PI * (width - x) / width;
				double latitude = Math.PI * (height / 2.0 - y) / height;
				// The horizon row (latitude 0) does not count as sky.
				if (skyOnly && latitude <= 0.0)
					continue;
				AngleConverter.toDirection(longitude, latitude, direction);
				// x is negated and y and z are swapped, so directions are in the same frame as the
				// rays they are compared with.
				direction.set(-direction.x, direction.z, direction.y);
				// A negative cone means no rays were given, so every direction passes.
				if (cone >= 0.0 && direction.angle(axis) > cone)
					continue;
				// The colour comes from the level pixel, without alpha.
				HollowStar spot = new HollowStar(direction.x, direction.y, direction.z, level0.getRGB(x, y) & 0xffffff);
				spots.add(spot);
				if (found != null)
					found.accept(spot);
			}
		Log.logger.debug(label + " " + spots.size());
		return spots;
	}

	/** The widest angle of the rays from their mean direction, which goes into the axis; -1 for no rays. */
	private static double cone(List<? extends Tuple3d> rays, Vector3d axis) {
		if (rays == null || rays.isEmpty())
			return -1.0;
		// Each ray is normalized first, so a long ray does not outweigh a short one in the mean.
		for (Tuple3d ray : rays) {
			Vector3d unit = new Vector3d(ray);
			unit.normalize();
			axis.add(unit);
		}
		axis.normalize();
		double widest = 0.0;
		for (Tuple3d ray : rays)
			widest = Math.max(widest, new Vector3d(ray).angle(axis));
		return widest;
	}

	/**
	 * The comparison is strict: a tie with any neighbour rejects the pixel, so a flat plateau
	 * gives no spot.
	 */
	private static boolean isPeak(int[][] grey, int x, int y) {
		for (int dy = -1; dy <= 1; dy++)
			for (int dx = -1; dx <= 1; dx++)
				if ((dx != 0 || dy != 0) && grey[y + dy][x + dx] >= grey[y][x])
					return false;
		return true;
	}

	private static int grey(int rgb) {
		// Luma weights 0.299, 0.587 and 0.114, in integer thousandths. White gives 255.
		return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
	}
}
