package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * A node of a point index: a cube that keeps up to the points-per-node of the points that fall
 * into it, and hands the others on to the child of their octant (its key is the parent's key
 * and the octant's digit).
 */
public class PointNode extends OctreeNode {
	private final Octree tree;
	private final long id;
	private final double x;
	private final double y;
	private final double z;
	private final double size;
	private long pointCount;

	PointNode(Octree tree, String key, double x, double y, double z, double size) {
		this.tree = tree;
		this.key = key;
		this.children = new ArrayList<>();
		// Ids come from the tree, one per node in order of creation.
		this.id = tree.nextId();
		this.x = x;
		this.y = y;
		this.z = z;
		this.size = size;
	}

	public String getKey() {
		return key;
	}

	public long getId() {
		return id;
	}

	public long getPointCount() {
		return pointCount;
	}

	/** The file of the node's points, where they are written apart from the data file. */
	public File getFile() {
		return tree.settings.outputDir.resolve(key + ".bin").toFile();
	}

	boolean contains(double px, double py, double pz) {
		// Each axis is half-open, so a point on an upper face belongs to the neighbouring cube and
		// no two siblings both hold it.
		return px >= x && px < x + size && py >= y && py < y + size && pz >= z && pz < z + size;
	}

	/** The node that keeps the point: this one while it has room, else the child of its octant. */
	PointNode place(double px, double py, double pz) {
		PointNode node = this;
		// Descends while the node is full. The node found counts the point, so each call adds
		// exactly one.
		while (node.pointCount >= tree.settings.pointsPerNode) {
			node = node.child(px, py, pz);
		}
		node.pointCount++;
		return node;
	}

	private PointNode child(double px, double py, double pz) {
		double half = size / 2;
		// The octant digit sets bit 0 for the upper x half, bit 1 for y and bit 2 for z. For
		// example, upper x and z give 5, so parent key "04" gets child "045".
		int octant = (px >= x + half ? 1 : 0) | (py >= y + half ? 2 : 0) | (pz >= z + half ? 4 : 0);
		String childKey = key + octant;
		// A linear search over at most eight children.
		for (OctreeNode child : children) {
			if (child.key.equals(childKey)) {
				return (PointNode) child;
			}
		}
		PointNode child = new PointNode(tree, childKey, x + ((octant & 1) != 0 ? half : 0), y + ((octant & 2) != 0 ? half : 0),
				z + ((octant & 4) != 0 ? half : 0), half);
		children.add(child);
		return child;
	}

	/** Visits this node and those under it in the order, as long as the visitor returns true. */
	public void traverse(SortMode mode, Predicate<OctreeNode> visitor) {
		// Breadth-first: all nodes of a level are visited before any of the next.
		Deque<OctreeNode> queue = new ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			OctreeNode node = queue.poll();
			// A false from the visitor ends the whole walk, not just that branch.
			if (!visitor.test(node)) {
				return;
			}
			// A node without a children list is treated as a leaf.
			if (node.children != null) {
				queue.addAll(node.children);
			}
		}
	}
}
