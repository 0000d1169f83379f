package unnamed;

import java.nio.file.Path;

/**
 * Directories on disk.
 */
public class FileUtils
{
	private FileUtils()
	{
	}

	/**
	 * Makes the directory and its parents when they don't exist.
	 */
	public static boolean ensureDirectory(Path directory)
	{
		return Paths2.createDirectories(directory);
	}
}
