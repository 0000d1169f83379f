package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Copies a file to a target, over what is there; logs what it can't copy. */
public final class FileCopier {

	private FileCopier() {
	}

	public static boolean copy(Path source, File target) {
		try {
			Files.copy(source, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error("cannot copy " + source + " to " + target + ": " + e.getMessage());
			return false;
		}
	}
}
