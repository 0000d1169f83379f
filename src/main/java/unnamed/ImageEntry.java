package unnamed;

import java.io.File;

/** An image of a list to be tiled: its number, name, scan format and file, and the progress and status of its tiling. */
public class ImageEntry {
	private final int index;
	private final String name;
	private final ScanFormat scanFormat;
	private final File file;
	/**
	 * Volatile so a value set on one thread is seen by others reading the entry.
	 */
	private volatile int progress;
	private volatile String statusText = "";

	public ImageEntry(int index, String name, ScanFormat scanFormat, File file) {
		this.index = index;
		this.name = name;
		this.scanFormat = scanFormat;
		this.file = file;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public ScanFormat getScanFormat() {
		return scanFormat;
	}

	public File getFile() {
		return file;
	}

	/** The format of the image file. */
	public ImageFormat getFormat() {
		// Derived from the file name on each call; null when the name ends in none of png, jpg or
		// jpeg.
		return ImageFormat.forFile(file);
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
