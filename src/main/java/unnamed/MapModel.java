package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The model of a project.
 */
public class MapModel {

	/**
	 * The description of the project a file holds, if the file is of the type and
	 * can be read as a project of the class; else null.
	 */
	public static <T> T read(Path file, Class<T> type, FileFilter2 fileType) {
		if (file == null || !Files.isRegularFile(file) || !fileType.accept(file.toFile())
				|| !type.isAssignableFrom(ClientInfo.class)) {
			return null;
		}
		ClientInfo project = ClientInfo.load(file, true);
		return project.isRead() ? type.cast(project) : null;
	}
}
