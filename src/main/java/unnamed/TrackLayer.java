package unnamed;

import geom.Matrix32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import org.jogamp.vecmath.Point3f;

/**
 * A segment of a clip's timeline: from its start to its end (ms), the clip rides on the segment's owner (a clip it
 * is attached to). The segment may blend the clip from a start point to an end point (with a weight, or reversed),
 * and may hold the pose the clip has on its owner, and that pose's offset.
 */
public class TrackLayer {

	/** The clip the clip rides on during the segment. */
	public Element2 owner;
	/**
	 * Empty, not null, by default: writeUTF throws on null, so setName(null) would stop writing.
	 */
	private String name = "";
	private long start;
	private long end;
	private boolean blended;
	private boolean reversed;
	/**
	 * The points start at the origin and are never null, so writing them always works.
	 */
	private Point3f startPoint = new Point3f();
	private Point3f endPoint = new Point3f();
	private double startWeight;
	private Matrix32 pose;
	private Matrix32 poseOffset;

	public TrackLayer() {
	}

	public TrackLayer(Element2 owner, long start, long end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}

	/** Whether the segment keeps the clip on the clip it rides ({@link #owner}). */
	public boolean isLocked() {
		// Locked just means an owner is set.
		return owner != null;
	}

	/** Unlocked, the segment no longer rides on a clip. */
	public void setLocked(boolean locked) {
		// setLocked(true) changes nothing; to lock, set owner directly.
		if (!locked) {
			owner = null;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Whether the time (ms) falls in the segment. */
	public boolean contains(long time) {
		// Both ends count: a segment from 1000 to 2000 contains 1000 and 2000.
		return time >= start && time <= end;
	}

	public boolean isBlended() {
		return blended;
	}

	public boolean isReversed() {
		return reversed;
	}

	public Point3f getStartPoint() {
		return startPoint;
	}

	public Point3f getEndPoint() {
		return endPoint;
	}

	public double getStartWeight() {
		return startWeight;
	}


	public boolean hasPose() {
		return pose != null;
	}

	public Matrix32 getPose() {
		return pose;
	}

	public Matrix32 getPoseOffset() {
		return poseOffset;
	}


	/** Writes the segment: name, times, blend and pose. */
	public void writeTo(DataOutputStream out, String path, boolean selectedOnly, Path basePath) throws IOException {
		// The order of the writes is the format; load must read in the same order. The owner is
		// not written.
		out.writeUTF(name);
		out.writeLong(start);
		out.writeLong(end);
		out.writeBoolean(blended);
		out.writeBoolean(reversed);
		writePoint(out, startPoint);
		writePoint(out, endPoint);
		out.writeDouble(startWeight);
		writeMatrix(out, pose);
		writeMatrix(out, poseOffset);
	}

	public void save(DataOutputStream out, String path, boolean selectedOnly, Path basePath) throws IOException {
		writeTo(out, path, selectedOnly, basePath);
	}

	/** Reads what {@link #writeTo} wrote. */
	public void load(DataInputStream in, String path) throws IOException {
		// Loading replaces the point objects, so points taken from the getters earlier no longer
		// belong to the segment.
		name = in.readUTF();
		start = in.readLong();
		end = in.readLong();
		blended = in.readBoolean();
		reversed = in.readBoolean();
		startPoint = readPoint(in);
		endPoint = readPoint(in);
		startWeight = in.readDouble();
		pose = readMatrix(in);
		poseOffset = readMatrix(in);
	}

	private static void writePoint(DataOutputStream out, Point3f p) throws IOException {
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	private static Point3f readPoint(DataInputStream in) throws IOException {
		return new Point3f(in.readFloat(), in.readFloat(), in.readFloat());
	}

	private static void writeMatrix(DataOutputStream out, Matrix32 m) throws IOException {
		// A presence flag first: an absent matrix is 1 byte, a present one 1 byte plus 16 floats,
		// 65 bytes.
		out.writeBoolean(m != null);
		if (m != null) {
			// Row by row, which is the order readMatrix reads back.
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					out.writeFloat(m.getElement(row, col));
				}
			}
		}
	}

	private static Matrix32 readMatrix(DataInputStream in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		Matrix32 m = new Matrix32();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				m.setElement(row, col, in.readFloat());
			}
		}
		return m;
	}
}
