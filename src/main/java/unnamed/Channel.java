package unnamed;

/**
 * One channel of a clip's placement (x, y, z, roll, pitch or yaw): whether it is
 * used, whether its own range applies, the range (x to y) and the step (size)
 * of its slider.
 */
public class Channel {
	public String name;
	public boolean enabled;
	public boolean secondaryEnabled;
	public float x;
	public float y;
	public float size;

	/**
	 * Overwrites all six fields together, so a reused channel keeps nothing from before.
	 */
	public void set(String name, boolean enabled, boolean secondaryEnabled, float x, float y, float size) {
		this.name = name;
		this.enabled = enabled;
		this.secondaryEnabled = secondaryEnabled;
		this.x = x;
		this.y = y;
		this.size = size;
	}
}
