package unnamed;

/** How the points of an index are stored: the size of one point and the data file. */
public enum PointFormat {
	/** x, y and z as floats, then red, green, blue and a spare byte. */
	XYZ_RGB(16, "points.bin");

	private final int pointSize;
	private final FileType fileType;

	/**
	 * pointSize must match the layout PointChunk writes: three 4-byte floats plus four colour
	 * bytes make 16.
	 */
	PointFormat(int pointSize, String fileName) {
		this.pointSize = pointSize;
		this.fileType = new FileType(fileName);
	}

	public int getPointSize() {
		return pointSize;
	}

	public FileType getFileType() {
		return fileType;
	}

	/** The data file of the format. */
	public record FileType(String getFileName) {
	}
}
