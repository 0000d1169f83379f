package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * What the machine the program runs on can do.
 */
public class Capabilities {

	private Capabilities() {
	}

	/** Whether the views can be shown (there is a display). */
	public static boolean isSupported() {
		// A headless runtime has no display, so views cannot be created there.
		return !GraphicsEnvironment.isHeadless();
	}

	/** Whether the CAD kernel's full library set is at hand: a setting names its folder. */
	public static boolean isAvailable() {
		// Only checks that a folder is set, not that it exists.
		return BaseWriterFactory.getCascadeLibsPath() != null;
	}

	/** Whether items can be exported: the configuration allows it. */
	public static boolean canExport() {
		return AppConfig2.getInstance().isExportEnabled();
	}

	/** Whether the log takes warnings. */
	public static boolean isWarnEnabled() {
		return Log.logger.isWarnEnabled();
	}
}
