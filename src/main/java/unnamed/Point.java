package unnamed;

import org.jogamp.vecmath.Point3f;

/**
 * A point of a route (Layer): its place in the route, its position, heading (radians),
 * name (the action at the point), the time to reach it (milliseconds) and a comment.
 */
public class Point {
	private final int index;
	private final Point3f position;
	private final float angle;
	private final String name;
	private final long time;
	private final String comment;

	public Point(int index, float x, float y, float z, float angle, String name, long time, String comment) {
		this.index = index;
		// The point owns this Point3f, and getPosition returns the object itself, not a copy.
		this.position = new Point3f(x, y, z);
		this.angle = angle;
		this.name = name;
		this.time = time;
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	public Point3f getPosition() {
		return position;
	}

	public float getAngle() {
		return angle;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	/** The turn at the point: a rotation by its heading about the axis (0 x, 1 y, 2 z). */
	public geometry.Matrix3 getMatrix(int axis) {
		geometry.Matrix3 rotation = new geometry.Matrix3();
		// Any axis other than 0 or 1 rotates about z.
		switch (axis) {
			case 0 -> rotation.rotX(angle);
			case 1 -> rotation.rotY(angle);
			default -> rotation.rotZ(angle);
		}
		return rotation;
	}

	public String getComment() {
		return comment;
	}
}
