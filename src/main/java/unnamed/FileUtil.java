package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Files of profiles and projects.
 */
public class FileUtil
{
	private FileUtil()
	{
	}

	/**
	 * The file of the name in the directory.
	 */
	public static File toFile(String directory, String name)
	{
		return new File(directory, name);
	}

	/**
	 * The file of the name in the directory, the directory made if needed.
	 */
	public static File createFile(Path directory, String name)
	{
		// The directory is made before the file's path is returned.
		Paths2.createDirectories(directory);
		return directory.resolve(name).toFile();
	}

	/**
	 * The project file of a selection: the file itself, or in a directory the
	 * file that bears the directory's name (looked for in its subdirectories
	 * too if {@code recursive}); null when there is none.
	 */
	public static File findProjectFile(File selection, boolean recursive)
	{
		if (selection == null || !selection.exists())
			return null;
		if (selection.isFile())
			return selection;
		// listFiles gives null on an I/O error; then no file is found.
		File[] entries = selection.listFiles();
		if (entries == null)
			return null;
		// Sorting makes the pick the same on every run when several files fit.
		Arrays.sort(entries);
		String name = selection.getName();
		for (File entry : entries)
			if (entry.isFile() && baseName(entry.getName()).equals(name))
				return entry;
		// Subfolders are searched only when no file here matched, in sorted order and depth first.
		if (recursive)
			for (File entry : entries)
			{
				File found = entry.isDirectory() ? findProjectFile(entry, true) : null;
				if (found != null)
					return found;
			}
		return null;
	}

	private static String baseName(String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}
}
