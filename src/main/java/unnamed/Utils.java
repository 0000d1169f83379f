package unnamed;

import javax.swing.Icon;

/** Small helpers of the password dialog. */
public final class Utils {
	private Utils() {
	}

	/** @return the icon of that name in the icon folder, at that size (see {@link IconLoader}) */
	public static Icon icon(String folder, String name, int size) {
		// Folder, name and size go to IconLoader unchanged.
		return IconLoader.load(folder, name, size);
	}
}
