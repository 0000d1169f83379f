package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common paths, and the listing, making and checking of directories.
 */
public class Paths2
{
	/** The empty path: no path chosen. */
	public static final Path EMPTY = Paths.get("");
	public static final Path NONE = EMPTY;
	public static final Path emptyPath = EMPTY;
	/** The directory the program was started in. */
	public static final Path basePath = Paths.get("").toAbsolutePath();
	/** The directory offered when no other can be found: the user's home. */
	public static final Path defaultDir = Paths.get(System.getProperty("user.home"));

	private Paths2()
	{
	}

	/**
	 * Makes the directory and its parents; false when it can't be made.
	 */
	public static boolean createDirectories(Path directory)
	{
		if (directory == null)
			return false;
		try
		{
			// This also fails where something that is not a folder has the name, and that gives
			// false too.
			Files.createDirectories(directory);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * The files of the directory the filter accepts, sorted by name, with those
	 * of its subdirectories if {@code recursive}.
	 */
	public static List<File> listFiles(File directory, java.io.FileFilter filter, boolean recursive)
	{
		List<File> found = new ArrayList<>();
		collect(directory, filter, recursive, found);
		return found;
	}

	public static List<File> findFiles(File directory, java.io.FileFilter filter, boolean recursive)
	{
		return listFiles(directory, filter, recursive);
	}

	private static void collect(File directory, java.io.FileFilter filter, boolean recursive, List<File> found)
	{
		// listFiles gives null for a plain file or an unreadable folder; either adds nothing.
		File[] entries = directory == null ? null : directory.listFiles();
		if (entries == null)
			return;
		// Entries are sorted by path name, so the order does not depend on how the file system
		// lists them.
		Arrays.sort(entries);
		for (File entry : entries)
		{
			if (entry.isDirectory())
			{
				// Folders are never added themselves; the filter sees only files.
				if (recursive)
					collect(entry, filter, true, found);
			}
			else if (filter == null || filter.accept(entry))
				found.add(entry);
		}
	}

	/**
	 * Replaces the file by an empty one, making its directory if needed.
	 */
	public static void recreate(File file) throws IOException
	{
		Path path = file.toPath();
		// The file is deleted first, since createFile fails on an existing file.
		Files.deleteIfExists(path);
		// The path is made absolute so that a bare name still has a parent to create.
		Path parent = path.toAbsolutePath().getParent();
		if (parent != null)
			Files.createDirectories(parent);
		Files.createFile(path);
	}

	/**
	 * Whether files can be written in the directory, made first if {@code create}.
	 */
	public static boolean canWriteTo(Path directory, boolean create)
	{
		if (directory == null)
			return false;
		if (create && !Files.exists(directory))
			createDirectories(directory);
		return Files.isDirectory(directory) && Files.isWritable(directory);
	}

	/**
	 * Whether the path names something: not empty, and its directory exists.
	 */
	public static boolean isValid(Path path)
	{
		if (path == null || path.toString().isBlank())
			return false;
		Path parent = path.toAbsolutePath().getParent();
		// A root has no parent and counts as valid.
		return parent == null || Files.isDirectory(parent);
	}
}
