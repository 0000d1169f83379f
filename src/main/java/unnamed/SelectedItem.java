package unnamed;

import geometry.Point2;

/** The item selected in a view: the map node (its position) it stands at. */
public class SelectedItem {

	/**
	 * The node the item stands at, fixed once made.
	 */
	private final Point2 node;

	public SelectedItem(Point2 node) {
		this.node = node;
	}

	public Point2 getNode() {
		return node;
	}
}
