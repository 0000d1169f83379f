package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The file dialogs of the program (on the Swing file chooser).
 */
public class FileDialogs {

	private FileDialogs() {
	}

	/** Lets the user choose a file among those the filters accept, starting in the folder. */
	public static FileSelection show(FileDialogMode mode, File directory, List<ExtensionFilter> filters) {
		return openWithFilters(mode, directory, "", filters, null, null);
	}

	/** Lets the user choose a file; null when cancelled. */
	public static File openFile(FileDialogMode mode, File directory, Messages title) {
		// getFile is null when the user cancels; with no filters, every file is shown.
		return openWithFilters(mode, directory, "", List.of(), null, title).getFile();
	}

	/**
	 * Lets the user choose a file (or a folder) among those the filters accept,
	 * starting with {@code name} in {@code directory}.
	 */
	public static FileSelection openWithFilters(FileDialogMode mode, File directory, String name,
			List<ExtensionFilter> filters, Component parent, Messages title) {
		FileChooser chooser = new FileChooser(directory);
		chooser.setDialogTitle(String.valueOf(title));
		// Folders can be chosen as well as files, whatever the mode.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		for (ExtensionFilter filter : filters) {
			String[] extensions = filter.getExtensions().stream()
					.map(e -> e.startsWith("*.") ? e.substring(2) : e)
					.filter(e -> !e.isEmpty() && !e.equals("*"))
					.toArray(String[]::new);
			if (extensions.length > 0) {
				chooser.addChoosableFileFilter(new FileNameExtensionFilter(filter.getDescription(), extensions));
			}
		}
		// The name is only preselected when a folder is given.
		if (!StringUtils.isBlank(name) && directory != null) {
			chooser.setSelectedFile(new File(directory, name));
		}
		int result = mode == FileDialogMode.SAVE_ONE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		// Anything but approval gives an unconfirmed selection.
		return new FileSelection(result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null);
	}
}
