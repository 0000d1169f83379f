package unnamed;

import f.Style;

/**
 * The settings of a shape's handles for editing and of its view: the range they move in, their offset, segments,
 * style and thresholds; the view's scale, offset, rotation, mode, layers and grid; the shape's mesh export.
 */
public class HandleProps {

	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	/**
	 * The public fields are read and written directly, with no checks on their values.
	 */
	public double offset;
	public boolean fixedPosition;
	public boolean movable;
	/**
	 * The segment count is 0 until it is set.
	 */
	public int segmentCount;
	public Style style;
	public boolean enabledA;
	public double thresholdA;
	public double thresholdB;
	public double thresholdC;
	/**
	 * Scale starts at 1 and the offsets at 0, so a view with none set is drawn unchanged.
	 */
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private double offsetX;
	private double offsetY;
	public double rotation;
	public boolean primary;
	public boolean secondary;
	public int mode;
	public boolean flag;
	public boolean showGrid;
	public double gridStep;
	public java.awt.Color gridColor;
	public float gridWidth;
	/** The mesh export of a shape: whether it is written, where, in which format and with what. */
	public boolean enabled;
	/**
	 * The output and base paths stay null until set.
	 */
	public java.nio.file.Path outputPath;
	public java.nio.file.Path basePath;
	public String format;
	public boolean includeMesh;
	public boolean includeTextures;
	public boolean includeNormals;
	public boolean includeColors;
	public boolean includeLabels;
	public int version;
	private MatrixHelper matrix;
	private MatrixHelper frame;
	private MapModel frameModel;
	private double resolution;
	private double tolerance;
	private double smoothing;
	private Quality quality;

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

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/** The frame the mesh is written in, and the frame of the shape in its model. */
	public void setMatrix(MatrixHelper matrix) {
		this.matrix = matrix;
	}

	/**
	 * A frame and its model are stored together, so the frame is always read against the model it
	 * was given with.
	 */
	public void setFrame(MatrixHelper frame, MapModel model) {
		this.frame = frame;
		this.frameModel = model;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public void setSmoothing(double smoothing) {
		this.smoothing = smoothing;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}
}
