package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A file type given by its extension (compared without the dot, case ignored).
 */
public class FileExtension implements FileFilter2
{
	/**
	 * Shared by all threads; a later register call for the same extension replaces the earlier
	 * type.
	 */
	private static final Map<String, FileExtension> registered = new ConcurrentHashMap<>();

	private final String extension;

	public FileExtension(String extension)
	{
		String text = extension == null ? "" : extension.trim();
		// Every leading dot goes, and case is dropped: "..TXT" becomes "txt".
		while (text.startsWith("."))
			text = text.substring(1);
		this.extension = text.toLowerCase(Locale.ROOT);
	}

	/**
	 * The type of the file, from its name.
	 */
	public FileExtension(File file)
	{
		this(extensionOf(file.getName()));
	}

	public static FileExtension of(File file)
	{
		return new FileExtension(file);
	}

	/**
	 * The type of the file: the registered one of its extension if there is one.
	 */
	public static FileExtension fromFile(File file)
	{
		FileExtension type = new FileExtension(file);
		// Looked up by the lower-cased extension; an unregistered one gives the fresh instance.
		return registered.getOrDefault(type.extension, type);
	}

	/**
	 * The extensions without their dot, as a file chooser filter takes them.
	 */
	public static String[] toExtensions(List<FileExtension> types)
	{
		return types.stream().map(t -> t.extension).toArray(String[]::new);
	}

	/**
	 * Makes this the known type of its extension.
	 */
	public void register()
	{
		registered.put(extension, this);
	}

	@Override
	public String getExtension()
	{
		// A type without an extension gives an empty text, not a lone dot.
		return extension.isEmpty() ? "" : "." + extension;
	}

	/**
	 * Whether the name is of this type.
	 */
	boolean matches(String name)
	{
		if (name == null)
			return false;
		// A type without an extension matches only names that have none.
		if (extension.isEmpty())
			return extensionOf(name).isEmpty();
		// Case is ignored, so "A.XML" matches ".xml"; the dot keeps "abcxml" from matching.
		return name.toLowerCase(Locale.ROOT).endsWith(getExtension());
	}

	@Override
	public boolean accept(File file)
	{
		return file != null && matches(file.getName());
	}

	public boolean accepts(Path path)
	{
		return path != null && path.getFileName() != null && matches(path.getFileName().toString());
	}

	public String fileName(String name, boolean replace)
	{
		String base = name == null ? "" : name;
		// A name that is already of this type is kept as it is.
		if (!base.isEmpty() && matches(base))
			return base;
		if (replace)
		{
			String current = extensionOf(base);
			if (!current.isEmpty())
				base = base.substring(0, base.length() - current.length() - 1);
		}
		return base + getExtension();
	}

	@Override
	public String getFileName(String name, boolean replace)
	{
		return fileName(name, replace);
	}

	public String appendTo(String name, boolean replace)
	{
		return fileName(name, replace);
	}

	/**
	 * The path of a file of this type beside the one given.
	 */
	public Path resolve(Path path, boolean replace)
	{
		Path name = path.getFileName();
		return path.resolveSibling(fileName(name == null ? "" : name.toString(), replace));
	}

	@Override
	public boolean equals(Object other)
	{
		// Equal when the lower-cased extensions are equal, in line with hashCode.
		return other instanceof FileExtension type && type.extension.equals(extension);
	}

	@Override
	public int hashCode()
	{
		return extension.hashCode();
	}

	@Override
	public String toString()
	{
		return getExtension();
	}

	private static String extensionOf(String name)
	{
		int dot = name.lastIndexOf('.');
		// A dot before the last separator belongs to a folder, and a dot right after it starts a
		// hidden name like ".profile", which has no extension.
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
		return dot > slash + 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}
}
