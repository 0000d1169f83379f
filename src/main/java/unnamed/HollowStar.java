package unnamed;

/** A bright spot found in a panorama: its direction (y up) and its colour (RGB). */
public class HollowStar {

	private final double x;
	private final double y;
	private final double z;
	/**
	 * All fields are final, so a found spot never changes.
	 */
	private final int color;

	public HollowStar(double x, double y, double z, int color) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.color = color;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getColor() {
		return color;
	}
}
