package unnamed;

import java.nio.file.Path;

/** A record of the project's data: the file it comes from and the text it is shown with. */
public class DataRow {

	private final Path path;
	private final String text;

	public DataRow(Path path, String text) {
		this.path = path;
		this.text = text;
	}

	/** The name of the record's file. */
	public String getName() {
		// A null path, or a path without a name part such as a root, gives "".
		Path name = path == null ? null : path.getFileName();
		return name == null ? "" : name.toString();
	}

	/** The text the record is shown with: its own, else its name. */
	public String getText() {
		return text != null ? text : getName();
	}

	/** The main window the record is shown in, null without one. */
	public Host getOwner() {
		return App.getMainView();
	}

	/** The value of a field: the record's title or its file's name; a record has no revision. */
	public Object getValue(EntryField field) {
		switch (field) {
			case TITLE:
				// This is the record's own text and may be null, unlike getText, which falls back
				// to the name.
				return text;
			case FILE_NAME:
				return getName();
			// Every other field, such as a revision, has no value.
			default:
				return null;
		}
	}

	/** A record can be shown (in any mode) while its file is there. */
	public boolean supportsMode(ViewMode4 mode) {
		// The file is checked on every call, so a record stops being shown once its file is gone.
		return path != null && java.nio.file.Files.isRegularFile(path);
	}

	public String getDescription() {
		return String.valueOf(path);
	}

	/** The image of the record's file as a source of tiles; none when the file is not an image. */
	public ImageSource getImageSource() {
		// Reading the image's size is the test for an image; a missing or unreadable file gives
		// null.
		return path != null && ColorUtil.readImageSize(path.toFile()) != null ? new ImageSource(path.toString()) : null;
	}

	/**
	 * The world-to-camera transform of the camera that took the record's image. A record
	 * keeps no camera pose: the camera stands at the origin, unturned.
	 */
	public geometry.Matrix2 getCameraMatrix() {
		geometry.Matrix2 matrix = new geometry.Matrix2();
		matrix.setIdentity();
		return matrix;
	}

	/** Where the camera stood: the origin (see {@link #getCameraMatrix}). */
	public geometry.Point2 getPosition() {
		return new geometry.Point2();
	}

	/** The camera's view angle across, in radians: a panorama's image spans the full turn. */
	public double getViewAngle() {
		return 2.0 * Math.PI;
	}

	/** Width over height of the record's image (a panorama's 2), 1 when it can't be read. */
	public double getViewAspect() {
		java.awt.Dimension size = path != null ? ColorUtil.readImageSize(path.toFile()) : null;
		// For example, 8000 by 4000 pixels gives 2.0; a zero height gives 1 rather than dividing
		// by zero.
		return size != null && size.height > 0 ? (double) size.width / size.height : 1.0;
	}
}
