package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The points gathered for a node and not written yet. */
public class NodeData implements Comparable<NodeData> {
	private final PointNode node;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public NodeData(PointNode node) {
		this.node = node;
	}

	/**
	 * Appends length bytes from offset, so points keep the order they were added in.
	 */
	void add(byte[] point, int offset, int length) {
		bytes.write(point, offset, length);
	}

	public PointNode getNode() {
		return node;
	}

	/** The size of the gathered points, in bytes. */
	public int getSize() {
		return bytes.size();
	}

	public void writeTo(OutputStream out) throws IOException {
		bytes.writeTo(out);
	}

	/** The smaller first. */
	@Override
	public int compareTo(NodeData other) {
		// Compares by gathered size alone, so two different nodes of equal size compare as 0.
		return Integer.compare(getSize(), other.getSize());
	}
}
