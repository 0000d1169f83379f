package unnamed;

/**
 * A filter of files by their extension, which also names files of its type.
 */
public interface FileFilter2 extends FileFilter
{
	/**
	 * The extension with its dot, or an empty text for files without one.
	 */
	String getExtension();

	/**
	 * The name of a file of this type made from the name given, its own
	 * extension replaced if {@code replace} is set.
	 */
	String getFileName(String name, boolean replace);
}
