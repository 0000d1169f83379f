package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Names, directories and text files on disk.
 */
public class FileNameUtils
{
	/** Where the log goes until a log directory is set up: the temporary directory. */
	public static final Path DEFAULT_LOG_PATH = Paths.get(System.getProperty("java.io.tmpdir"));

	private FileNameUtils()
	{
	}

	/**
	 * The name without the suffix, if it ends with it.
	 */
	public static String removeSuffix(String name, String suffix)
	{
		// Null names, null or empty suffixes and names without the suffix come back unchanged.
		if (name == null || suffix == null || suffix.isEmpty() || !name.endsWith(suffix))
			return name;
		return name.substring(0, name.length() - suffix.length());
	}

	public static String readText(Path file) throws IOException
	{
		return Files.readString(file, StandardCharsets.UTF_8);
	}

	/**
	 * Makes the directory and its parents; false when it can't be made.
	 */
	public static boolean createDirectories(Path directory)
	{
		try
		{
			Files.createDirectories(directory);
			return true;
		}
		catch (IOException e)
		{
			// The exception is dropped; only the false tells of the failure.
			return false;
		}
	}

	/**
	 * Makes the directory, emptying it first if it exists and {@code clean} is set.
	 */
	public static boolean createDirectory(Path directory, boolean clean)
	{
		// If the old directory can't be emptied, false is returned and nothing is made.
		if (clean && Files.exists(directory) && !delete(directory, true))
			return false;
		return createDirectories(directory);
	}

	/**
	 * Deletes a file, or a directory with what it holds if {@code recursive}.
	 */
	public static boolean delete(Path path, boolean recursive)
	{
		// A null or missing path counts as deleted.
		if (path == null || !Files.exists(path))
			return true;
		try
		{
			if (recursive && Files.isDirectory(path))
			{
				List<Path> all;
				try (Stream<Path> walk = Files.walk(path))
				{
					// Reverse order puts children before their parents, so each folder is empty
					// when its turn comes.
					all = walk.sorted(Comparator.reverseOrder()).toList();
				}
				for (Path p : all)
					Files.deleteIfExists(p);
			}
			else
				Files.deleteIfExists(path);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Whether the file can be written: it is writable, or it can be made in its directory.
	 */
	public static boolean isWritable(File file)
	{
		if (file == null)
			return false;
		if (file.exists())
			return file.isFile() && file.canWrite();
		// Made absolute first, since a relative file like "a.txt" has no parent.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent == null)
			return false;
		if (!parent.exists())
			parent.mkdirs();
		return parent.isDirectory() && parent.canWrite();
	}
}
