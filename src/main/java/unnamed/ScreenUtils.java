package unnamed;

/**
 * The settings of an image of the view (a snapshot): what it shows (grid, frame, name,
 * preset, depth, display, shadow, height, lighting, ...), its sizes and its rotation, as the
 * image settings dialog (SettingsDialog) edits them.
 */
public class ScreenUtils {
	/** The width, in pixels, from which an image counts as UHD. */
	static final int UHD_WIDTH = 3840;

	public boolean disableOthers;
	public boolean grid;
	/**
	 * Only frame is on by default, every other flag starts off, and the name starts empty rather
	 * than null.
	 */
	public boolean frame = true;
	public boolean named;
	public String name = "";
	public boolean preset;
	public boolean depth;
	public boolean display;
	public boolean shadow;
	public boolean height;
	public boolean lighting;
	public boolean resize;
	public boolean smooth;
	public boolean export;
	public boolean enable;
	public boolean sub;
	public boolean flag;
	public boolean raw;
	public boolean extra;
	public boolean mode;
	public boolean preview;
	public int width = 512;
	public int maxSize = 8192;
	public int max = 74;
	public int alpha = 255;
	public int size = 4096;
	/** The rotation of the image in radians: 0, -pi/2 (left), pi/2 (right) or pi (back). */
	public double rotation;

	public static int getUhdWidth() {
		return UHD_WIDTH;
	}
}
