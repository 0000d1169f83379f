package unnamed;

import java.util.Locale;

/** Types of project files, each with its file extension. */
public enum FileType {
	ENTRY("xml");

	private final String extension;

	FileType(String extension) {
		this.extension = extension;
	}

	/**
	 * The file name of this type for a name: the name itself when it already has
	 * the extension, else the name with the extension added (replacing another
	 * extension when {@code replace} is set).
	 */
	public String toFileName(String name, boolean replace) {
		String base = name == null ? "" : name;
		String suffix = "." + extension;
		// Case is ignored, so "A.XML" is returned as it is.
		if (base.toLowerCase(Locale.ROOT).endsWith(suffix)) {
			return base;
		}
		int dot = base.lastIndexOf('.');
		// Only a dot in the last name part, not at its start, counts as an extension: "a.txt"
		// becomes "a.xml".
		if (replace && dot > 0 && dot > base.lastIndexOf('/') && dot > base.lastIndexOf('\\')) {
			base = base.substring(0, dot);
		}
		return base + suffix;
	}
}
