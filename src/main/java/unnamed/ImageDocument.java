package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import geometry.Point2;

/**
 * The map of a site: a document that draws the nodes placed on it (map positions)
 * under its title and subtitle, scaled by its zoom, and is its own view. The node
 * under the pointer can be picked and removed.
 */
public class ImageDocument extends Document2 implements ViewComponent {

	private static final long serialVersionUID = 1L;
	/** How near, in pixels, a point picks a node. */
	private static final double PICK_DISTANCE = 5.0;
	/**
	 * Side of a node's square, in pixels.
	 */
	private static final int NODE_SIZE = 6;

	private final App app;
	private final ViewMode mode;
	private final Viewport viewport = new Viewport();
	private final List<Point2> nodes = new ArrayList<>();
	private Point2 selected;
	private Document2 site;
	private DbConfig selection;
	private String title = "";
	private String subtitle = "";
	private boolean autoCenter;
	private boolean toolbarVisible = true;
	private boolean overlayVisible = true;

	public ImageDocument(App app, ViewMode mode, String name) {
		this.app = app;
		this.mode = mode;
		setName(name);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				double scale = getScale();
				// Pointer to map units; y is flipped because map y grows upward and screen y
				// downward. With zoom 200 (scale 2) and the origin at the top left, a click at
				// (40, 10) is the map point (20, -5).
				select((event.getX() - originX()) / scale, (originY() - event.getY()) / scale, scale);
			}
		});
	}

	/** The zoom of the map as a factor. */
	public final class Viewport {
		public float getZoomFactor() {
			// zoomX is read as a percentage: 150 gives the factor 1.5.
			return zoomX / 100.0f;
		}
	}

	public Viewport getViewport() {
		return viewport;
	}

	@Override
	public ViewComponent getView() {
		return this;
	}

	/** Shows the map of the selection, with no nodes yet. */
	public void open(DbConfig selection, Object filter, Object listener) {
		this.selection = selection;
		// The selection is set before clear(), which drops the nodes and the picked node.
		clear();
	}

	@Override
	public void clear() {
		nodes.clear();
		selected = null;
		repaint();
	}

	@Override
	public SelectedItem getSelectedItem() {
		// Null when no node is picked.
		return selected != null ? new SelectedItem(selected) : null;
	}

	/** Picks the node nearest to the point on the map, within a few pixels; none if there is none. */
	private void select(double x, double y, double scale) {
		selected = nodeAt(x, y, scale);
		repaint();
	}

	public void resetSelection() {
		selected = null;
		repaint();
	}

	/** Removes the node at the point (within a few pixels at that scale); false if there is none. */
	public boolean removeAt(double x, double y, double scale) {
		Point2 node = nodeAt(x, y, scale);
		// No repaint here; refresh() redraws.
		if (node == null)
			return false;
		// List.remove goes by equals, while the check below goes by identity.
		nodes.remove(node);
		// Drops the selection with its node, so it doesn't point at a node that is no longer on
		// the map.
		if (node == selected)
			selected = null;
		return true;
	}

	private Point2 nodeAt(double x, double y, double scale) {
		Point2 nearest = null;
		// The pick radius is in screen pixels, so it is divided by the scale to get map units: 5
		// pixels at scale 2 is 2.5 map units.
		double best = PICK_DISTANCE / scale;
		for (Point2 node : nodes) {
			double distance = Math.hypot(node.x - x, node.y - y);
			// The limit shrinks to each match, so the nearest node wins; on equal distances the
			// later node in the list wins.
			if (distance <= best) {
				best = distance;
				nearest = node;
			}
		}
		return nearest;
	}

	/** Places a node of that size (map units) at the location. */
	public void drawScaled(Point2 location, Coordinates project, float width, float height) {
		nodes.add(location);
		repaint();
	}

	/** Pixels per map unit. */
	public double getScale() {
		return viewport.getZoomFactor();
	}

	public void refresh() {
		repaint();
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		repaint();
	}

	public void setAutoCenter(boolean autoCenter) {
		this.autoCenter = autoCenter;
	}

	public void setToolbarVisible(boolean visible) {
		this.toolbarVisible = visible;
		repaint();
	}

	public void setOverlayVisible(boolean visible) {
		this.overlayVisible = visible;
		repaint();
	}

	public Document2 getSite() {
		return site;
	}

	public void setSite(Document2 site) {
		this.site = site;
	}

	public DbConfig getSelection() {
		return selection;
	}

	public void setSelection(DbConfig selection) {
		this.selection = selection;
	}

	/** Where the map's origin is drawn: the middle when the map is centred, else the top left corner. */
	private int originX() {
		return autoCenter ? getWidth() / 2 : 0;
	}

	private int originY() {
		return autoCenter ? getHeight() / 2 : 0;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Title and subtitle sit on the first two text lines, 4 pixels from the left, with
		// baselines at one and two line heights.
		int line = g.getFontMetrics().getHeight();
		if (overlayVisible) {
			g.drawString(title, 4, line);
			g.drawString(subtitle, 4, 2 * line);
		}
		double scale = getScale();
		for (Point2 node : nodes) {
			int x = originX() + (int) Math.round(node.x * scale);
			// Subtracted because map y points up.
			int y = originY() - (int) Math.round(node.y * scale);
			// The picked node is filled and the others are outlined, each a square centred on the
			// point, 3 pixels each way.
			if (node == selected)
				g.fillRect(x - NODE_SIZE / 2, y - NODE_SIZE / 2, NODE_SIZE, NODE_SIZE);
			else
				g.drawRect(x - NODE_SIZE / 2, y - NODE_SIZE / 2, NODE_SIZE, NODE_SIZE);
		}
	}
}
