package unnamed;

/** The point budget of a 3D view's frame and whether the bounding boxes of its nodes show. */
public class TimeValue {
	/**
	 * The bounding boxes are off by default.
	 */
	private boolean active;
	/**
	 * Ten million points by default.
	 */
	private long maxPoints = 10_000_000L;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(long maxPoints) {
		this.maxPoints = maxPoints;
	}
}
