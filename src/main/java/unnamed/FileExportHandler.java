package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FileExportHandler {

	public default boolean acceptsFilter(final ExportTask task) {
		return false;
	}

	boolean exportTo(File file, Controller tc, Extras mats,
			Matrix2 thew);

	boolean isDirty();
	
	public boolean acceptsTag(FileFilter2 tag);
	
	/**
	 * Checks the tag built from the given name with {@link #acceptsTag(FileFilter2)}.
	 */
	public default boolean acceptsName(final String fileName) {
		return acceptsTag(new FileExtension(fileName));
	}
	
	/**
	 * @return {@link #acceptsName(String)} for the file's name
	 */
	public default boolean acceptsFile(final File file) {
		return acceptsName(file.getName());
	}
	
	public FileChooser.ExtensionFilter buildExtensionFilter(final List<FileChooser.ExtensionFilter> list, final List<String> exts);
	
	public FileFilter3 buildItems(final List<FileFilter3> items, final List<FileFilter2> exts);
}
