package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** A point index: the tree of point nodes over a cube. */
public class Octree {
	final IndexSettings settings;
	private final PointNode root;
	/**
	 * The counter is atomic, so ids stay unique even when nodes are made from several threads.
	 */
	private final AtomicLong ids = new AtomicLong();

	public Octree(Bounds cube, IndexSettings settings) {
		this.settings = settings;
		geometry.Point2 min = cube.getMin();
		this.root = new PointNode(this, "r", min.x, min.y, min.z, cube.getSize());
	}

	public PointNode getRoot() {
		return root;
	}

	long nextId() {
		// Each id is handed out once, counting up from 0.
		return ids.getAndIncrement();
	}
}
