package unnamed;

import java.io.File;
import java.util.Locale;

/** The model file formats; each format's file extension is its name. */
public enum ExportFormat {
	ATT, DATAL, MSZ, OBJ, RVM, VSZ;

	/** Whether the file has this format's extension. */
	public boolean accepts(File file) {
		return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith("." + name().toLowerCase(Locale.ROOT));
	}
}
