package e;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Makes the icons of widget buttons and sets them. */
public final class ButtonFactory {

	private ButtonFactory() {
	}

	/**
	 * The icon of the image file, scaled to the size; an empty (clear) icon where the file can't be read. The
	 * component is the one it is drawn on.
	 */
	public static ImageSource loadIcon(Path file, int size, Component owner) {
		// ARGB and zero-filled, so a missing or unreadable file gives a fully transparent icon.
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		try {
			// ImageIO.read returns null for a format it cannot decode, which also leaves the icon
			// clear.
			BufferedImage image = Files.isRegularFile(file) ? ImageIO.read(file.toFile()) : null;
			if (image != null) {
				Graphics2D g = icon.createGraphics();
				// The image is stretched to the square whatever its aspect ratio; bilinear keeps
				// the scaling smooth.
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(image, 0, 0, size, size, owner);
				g.dispose();
			}
		} catch (IOException e) {
			unnamed.Log.logger.error(e.getMessage());
		}
		return new ImageSource(icon);
	}

	/** A paint that is the first while the condition holds, else the second, asked each time it paints. */
	public static Paint choose(Paint whenTrue, Paint whenFalse, BooleanSupplier condition) {
		return new Paint() {
			@Override
			public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
					AffineTransform xform, RenderingHints hints) {
				// The condition is asked on every paint, so the icon follows the state without
				// being set again.
				return (condition.getAsBoolean() ? whenTrue : whenFalse).createContext(cm, deviceBounds, userBounds,
						xform, hints);
			}

			@Override
			public int getTransparency() {
				// Translucent, because either paint may be, and which one applies is known only at
				// paint time.
				return TRANSLUCENT;
			}
		};
	}

	public static void setIcon(Button button, Paint paint) {
		// Sized from the preferred width, so the button's size must be set first.
		button.setIcon(new Button.PaintIcon(paint, button.getPreferredSize().width));
	}

	public static void setPressedIcon(Button button, Paint paint) {
		button.setPressedIcon(new Button.PaintIcon(paint, button.getPreferredSize().width));
	}

	public static void setColor(Separator separator, Color color) {
		separator.setForeground(color);
	}
}
