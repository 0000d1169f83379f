package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the 3D point renderer of a view, which is not rebuilt here: it keeps the
 * settings the render options read and write (bounding mode, walk order, level range, the
 * point budget, debug switches) and the timings of its frames; it draws nothing but the
 * frame of its histogram.
 */
public class View3D {
	/** While set, the views keep their node lists (no update per frame). */
	public static final AtomicBoolean freezeUpdate = new AtomicBoolean();
	/**
	 * Both flags are static, so switching either one changes every view at once.
	 */
	private static boolean showFrustum;
	private static boolean colorizeNodes;

	private BoundingMode boundingMode = BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	private SortMode walkMethod = SortMode.DEFAULT;
	private boolean oldSort;
	private int rangeStart;
	/**
	 * The level range starts as levels 0 to 15.
	 */
	private int rangeEnd = 15;
	private final TimeValue timeValue = new TimeValue();
	private final DoubleSummaryStatistics timingStats = new DoubleSummaryStatistics();
	private final DoubleSummaryStatistics rayStats = new DoubleSummaryStatistics();
	private final Renderer renderer = new Renderer();
	private int updates;

	/** Draws the view's images. */
	public static class Renderer {
		/** The histogram of the points drawn, {@code size} wide: here only its frame. */
		public Image renderImage(int size, Object filter, boolean points, int lineWidth, double spikes, int offset,
				long maxPoints, boolean log) {
			// The image is size wide and half as high, e.g. size 200 gives 200 by 100. A size
			// below 2 gives a height of 0, which BufferedImage rejects.
			BufferedImage image = new BufferedImage(size, size / 2, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.GRAY);
			// Width and height minus one keep the right and bottom edges inside the image.
			g.drawRect(0, 0, size - 1, size / 2 - 1);
			g.dispose();
			return image;
		}
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean show) {
		showFrustum = show;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean colorize) {
		colorizeNodes = colorize;
	}

	public BoundingMode getBoundingMode() {
		return boundingMode;
	}

	/**
	 * With update false only the mode changes, and the nodes are found again at the next
	 * updateView.
	 */
	public void setBoundingMode(BoundingMode mode, boolean update) {
		boundingMode = mode;
		if (update) {
			updateView();
		}
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(boolean oldSort) {
		this.oldSort = oldSort;
	}

	public SortMode getWalkMethod() {
		return walkMethod;
	}

	public void setWalkMethod(SortMode walkMethod) {
		this.walkMethod = walkMethod;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public TimeValue getTimeValue() {
		return timeValue;
	}

	public DoubleSummaryStatistics getTimingStats() {
		return timingStats;
	}

	public DoubleSummaryStatistics getRayStats() {
		return rayStats;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/** Finds the nodes to draw again (counted: nothing is drawn). */
	public void updateView() {
		// Updates counts updateView and refreshView calls alike.
		updates++;
	}

	public void refreshView() {
		updates++;
	}
}
