package unnamed;

import java.io.File;
import java.util.Locale;

/** Image file formats; the name is what ImageIO writes. */
public enum ImageFormat {
	PNG("png"),
	JPG("jpg", "jpeg");

	private final String[] extensions;

	ImageFormat(String... extensions) {
		this.extensions = extensions;
	}

	/** The file extension with its dot. */
	public String extension() {
		// The first extension is the one used: JPG gives ".jpg", never ".jpeg".
		return "." + extensions[0];
	}

	public String getExtension() {
		return extension();
	}

	/** A filter of the files of this format. */
	public FileExtension getFilter() {
		return new FileExtension(extensions[0]);
	}

	/** The format of a name (as {@link #toString()} gives it), case ignored, or null. */
	public static ImageFormat fromName(String name) {
		for (ImageFormat format : values()) {
			// Matches the constant name, so "jpeg" is not found here, unlike in forFile.
			if (format.name().equalsIgnoreCase(name)) {
				return format;
			}
		}
		return null;
	}

	/** The format of a file from its extension, or null. */
	public static ImageFormat forFile(File file) {
		// Locale.ROOT keeps the match independent of the default locale; "A.JPEG" gives JPG.
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (ImageFormat format : values()) {
			for (String extension : format.extensions) {
				// The dot is required, so a file named just "png" doesn't match.
				if (name.endsWith("." + extension)) {
					return format;
				}
			}
		}
		return null;
	}
}
