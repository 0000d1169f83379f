package unnamed;

/**
 * A filter of files, for listing a directory.
 */
public interface FileFilter extends java.io.FileFilter
{
}
