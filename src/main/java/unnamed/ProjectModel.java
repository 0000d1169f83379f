package unnamed;

import java.nio.file.Path;

/**
 * The project the configuration works on.
 */
public interface ProjectModel {

	/** The project's folder. */
	Path getDirectory();
}
