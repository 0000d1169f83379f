package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** A panel that shows image layers, each fitted into it around its centre, over a background colour. */
public class ImageCanvas extends JPanel {
	private final List<ImageLayer> layers = new ArrayList<>();

	public ImageCanvas(Object owner, String name, String title, Color background) {
		setName(name);
		setToolTipText(title);
		setBackground(background);
	}

	/** Adds a layer at the index (0: the bottom); repaints on request. */
	public void addLayer(int index, ImageLayer layer, boolean repaint) {
		// An index past the end is clamped, so the layer goes on top instead of throwing.
		layers.add(Math.min(index, layers.size()), layer);
		if (repaint) {
			repaint();
		}
	}

	public void clearLayers() {
		layers.clear();
		repaint();
	}

	/** Takes the colour as its background. */
	public void applyColor(Color color) {
		setBackground(color);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Layers are drawn in list order, so later ones (higher index) cover earlier ones.
		for (ImageLayer layer : layers) {
			// The smaller ratio fits the whole image inside the panel: a 400x300 panel and a
			// 200x200 image give 1.5.
			double scale = Math.min(getWidth() / (double) layer.getImage().getWidth(),
					getHeight() / (double) layer.getImage().getHeight());
			// The layer's centre point lands on the panel's middle, so a centre away from the
			// image middle shifts the image.
			int x = (int) (getWidth() / 2.0 - layer.getCenter().x * scale);
			int y = (int) (getHeight() / 2.0 - layer.getCenter().y * scale);
			g.drawImage(layer.getImage(), x, y, (int) (layer.getImage().getWidth() * scale),
					(int) (layer.getImage().getHeight() * scale), null);
		}
	}
}
