package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's file chooser: it starts in the folder of the project in use
 * unless it is given another.
 */
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * Volatile so a folder set on one thread is seen by choosers made on another; while it is
	 * null, JFileChooser starts in its own default folder.
	 */
	private static volatile File defaultDirectory;

	public FileChooser() {
		super(defaultDirectory);
	}

	public FileChooser(File directory) {
		super(directory != null ? directory : defaultDirectory);
	}

	/**
	 * Lets the user choose a file (selection mode as {@link JFileChooser}'s) among those the
	 * filters accept, starting with {@code name} in {@code directory}; null when the user cancels.
	 * A saved file without an extension gets the chosen filter's.
	 */
	public static java.nio.file.Path chooseFile(String title, java.nio.file.Path directory, String name,
			java.awt.Component owner, int mode, java.util.List<FileExtension> filters, boolean save) {
		FileChooser chooser = new FileChooser(directory != null ? directory.toFile() : null);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(mode);
		for (FileExtension filter : filters) {
			// The filter takes extensions without their dot, so one leading dot is stripped:
			// ".xml" becomes "xml".
			chooser.addChoosableFileFilter(new FileNameExtensionFilter(filter.toString(), filter.getExtension().replaceFirst("^\\.", "")));
		}
		if (name != null && !name.isEmpty()) {
			// The name is placed in whatever folder the chooser opened in.
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		}
		int answer = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		if (answer != APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// Only a save whose name has no dot gets an extension, the first of the chosen filter's;
		// the accept-all filter is no FileNameExtensionFilter and adds none.
		if (save && !file.getName().contains(".") && chooser.getFileFilter() instanceof FileNameExtensionFilter filter) {
			file = new File(file.getPath() + "." + filter.getExtensions()[0]);
		}
		return file.toPath();
	}

	/** The folder choosers start in when they are given none. */
	public static void setDefaultDirectory(File directory) {
		defaultDirectory = directory;
	}
}
