package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * An item that can save content to disk.
 *
 */
public interface ExporterSpec {

	public AssemblyItem createWriter(ExportContext2 info);

	public boolean isEnabled();

	/**
	 * @param object		A file.
	 * @return	The result of {@link #matchesName(String)} when called on the file's name.
	 */
	public default boolean matchesFile(File object) {
		return matchesName(object.getName());
	}
	
	public default boolean acceptsPath(ExportContext2 file) {
		return matchesFile(file.getFile());
	}
	
	public boolean matchesTag(FileFilter2 tag);
	
	public default boolean matchesName(final String name) {
		return matchesTag(new FileExtension(name));
	}
	
	public void addItems(final List<FileFilter3> items, final List<FileFilter2> tags);
	
	public void addExtensionFilters(final List<FileChooser.ExtensionFilter> list, final List<String> exts);

}
