package unnamed;

import java.awt.Cursor;

/** The view a document shows: what it draws, the item selected in it and its pointer. */
public interface ViewComponent {

	/** Forgets what the view draws. */
	void clear();

	/** The item selected in the view, or null. */
	SelectedItem getSelectedItem();

	void setCursor(Cursor cursor);

	/** A picture of the view as it is drawn now. */
	default java.awt.image.BufferedImage toImage() {
		// This cast needs every implementation to be an AWT Component; anything else throws
		// ClassCastException.
		java.awt.Component component = (java.awt.Component) this;
		// At least 1 by 1, because BufferedImage rejects a zero size, as for a view not yet laid
		// out.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, component.getWidth()),
				Math.max(1, component.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		component.paint(g);
		g.dispose();
		return image;
	}
}
