package unnamed;

import f.Style;

/** The settings of a shape's handles for editing: the range they move in, their offset, segments, style and thresholds. */
public class HandleProps {

	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	public double offset;
	public boolean fixedPosition;
	public boolean movable;
	public int segmentCount;
	public Style style;
	public boolean enabledA;
	public double thresholdA;
	public double thresholdB;
	public double thresholdC;

	public void setMinX(double minX) {
		this.minX = minX;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}
}
