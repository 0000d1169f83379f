package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/** A buffer of points read from a source file, handed from the readers to the index. */
public class PointChunk {
	public String name;
	/** Whether the chunk holds the first points of its file. */
	public boolean fileStart;
	/** Whether the chunk holds the last points of its file. */
	public boolean fileEnd;
	/** The root of the index the points go to. */
	PointNode root;
	private final ByteBuffer buffer;
	private final int capacity;
	private final int pointSize;
	private int count;
	private int skipped;

	public PointChunk(String name, ByteBuffer buffer, int capacity) {
		this.name = name;
		this.buffer = buffer;
		this.capacity = capacity;
		// Bytes per point, for example a 16000-byte buffer for 1000 points gives 16. The layout
		// written by add needs at least 16.
		this.pointSize = buffer.capacity() / capacity;
	}

	public void reset() {
		buffer.clear();
		// A reset chunk has an empty name until the next file's chunk names it.
		name = "";
		fileStart = false;
		fileEnd = false;
		count = 0;
		skipped = 0;
	}

	/** Adds a point; true when the chunk is full. */
	boolean add(double x, double y, double z, int red, int green, int blue) {
		// Absolute puts leave the buffer's position alone, so reset only needs clear.
		int at = count * pointSize;
		buffer.putFloat(at, (float) x).putFloat(at + 4, (float) y).putFloat(at + 8, (float) z);
		buffer.put(at + 12, (byte) red).put(at + 13, (byte) green).put(at + 14, (byte) blue).put(at + 15, (byte) 0);
		// Callers hand the chunk on once this returns true, since another add would write at slot
		// capacity.
		return ++count == capacity;
	}

	boolean isEmpty() {
		return count == 0;
	}

	/** Gathers each point in the data of its node; the points outside the index are skipped. */
	public int accumulate(Map<PointNode, NodeData> data, byte[] bytes) {
		int accumulated = 0;
		for (int i = 0; i < count; i++) {
			int at = i * pointSize;
			float x = buffer.getFloat(at);
			float y = buffer.getFloat(at + 4);
			float z = buffer.getFloat(at + 8);
			// Points outside the root cube are only counted in skipped, never placed.
			if (!root.contains(x, y, z)) {
				skipped++;
				continue;
			}
			PointNode node = root.place(x, y, z);
			// bytes must hold at least pointSize bytes, and it is overwritten for every point.
			buffer.get(at, bytes, 0, pointSize);
			data.computeIfAbsent(node, NodeData::new).add(bytes, 0, pointSize);
			accumulated++;
		}
		return accumulated;
	}

	public int getSkippedCount() {
		return skipped;
	}

	public int getTotalCount() {
		return count;
	}

	/** Writes the node's gathered points to the stream, or appends them to the node's own file (null stream). */
	public static void writeNode(PointNode node, OutputStream out, NodeData data) throws IOException {
		if (out != null) {
			data.writeTo(out);
			return;
		}
		// Opening with true appends, so the points of earlier chunks stay in the node's file.
		try (OutputStream file = new FileOutputStream(node.getFile(), true)) {
			data.writeTo(file);
		}
	}
}
