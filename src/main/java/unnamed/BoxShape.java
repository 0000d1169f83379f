package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * A box on a frame: its corners in the frame's coordinates, and which of its six sides (-x, +x, -y, +y, -z, +z)
 * are open.
 */
public class BoxShape extends FittedShape {

	private MatrixHelper frame;
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	private boolean[] openSides = new boolean[6];

	public BoxShape(App app, MapModel model) {
		super(model);
	}

	public void setBox(MatrixHelper frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		this.frame = new MatrixHelper(frame);
		min[0] = x0;
		min[1] = y0;
		min[2] = z0;
		max[0] = x1;
		max[1] = y1;
		max[2] = z1;
		// Called only after all six limits are set, so it sees the whole box.
		update();
	}

	public void setOpenSides(boolean[] openSides) {
		// A copy, so later changes to the caller's array have no effect; a null array fails here.
		this.openSides = openSides.clone();
	}

	/** The corner of the box by its bits (1: max x, 2: max y, 4: max z), in the world. */
	private Point3d corner(int bits) {
		return frame.transform((bits & 1) != 0 ? max[0] : min[0], (bits & 2) != 0 ? max[1] : min[1],
				(bits & 4) != 0 ? max[2] : min[2]);
	}

	@Override
	public Bounds getBoundingBox() {
		Bounds box = new Bounds();
		// Before setBox the box is empty.
		if (frame != null) {
			// The world box around the eight corners, larger than the box itself where the frame
			// rotates it.
			for (int bits = 0; bits < 8; bits++) {
				Point3d p = corner(bits);
				box.include(p.x, p.y, p.z);
			}
		}
		return box;
	}

	/** The distance of the point from the box's surface. */
	@Override
	public double distance(double x, double y, double z) {
		if (frame == null) {
			// Before setBox no point is near the box.
			return Double.POSITIVE_INFINITY;
		}
		Geometry3.Vector3 local = frame.toLocal(x, y, z);
		double[] p = {local.x, local.y, local.z};
		double outside = 0.0;
		double inside = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			// d is positive only outside the slab on that axis; outside sums the squared gaps.
			double d = Math.max(min[i] - p[i], p[i] - max[i]);
			outside += d > 0.0 ? d * d : 0.0;
			// inside is used only when no gap is positive, so the result is never negative; e.g.
			// box 0 to 4, point (1, 2, 2) gives 1, point (6, 2, 2) gives 2.
			inside = Math.min(inside, Math.min(p[i] - min[i], max[i] - p[i]));
		}
		return outside > 0.0 ? Math.sqrt(outside) : inside;
	}
}
