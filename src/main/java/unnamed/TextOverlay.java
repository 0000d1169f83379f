/*
 * Draws a fixed text at a stored position, mapped through the view's transform, in a settable
 * colour defaulting to white.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/** A line of text drawn over the view at a pixel position. */
public class TextOverlay extends Overlay {

	private final String text;
	private final int x;
	private final int y;
	private Color color = Color.WHITE;

	public TextOverlay(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean preview) {
		Point2D at = transform.transform(new Point2D.Double(x, y), null);
		g.setColor(color);
		if (g instanceof Graphics2D g2) {
			// Only a Graphics2D gets the shared font attributes; other graphics keep their current
			// font.
			g2.setFont(g2.getFont().deriveFont(AppearanceCache.fontAttributes));
		}
		// The transformed point is truncated to whole pixels as the start of the text's baseline.
		g.drawString(text, (int) at.getX(), (int) at.getY());
	}

	@Override
	public ToolType getToolType() {
		return ToolType.TEXTS;
	}
}
