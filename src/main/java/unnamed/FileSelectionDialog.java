package unnamed;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;

/**
 * A dialog about files the user chooses first: the file chooser (in the subclass's mode, with its filters, from its
 * folder) picks them, then the dialog shows its options for them.
 */
public abstract class FileSelectionDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final AppContext appContext;
	/** The files chosen. */
	protected List<File> selectedFiles = List.of();

	protected FileSelectionDialog(Window owner, AppContext context) {
		super(owner);
		this.appContext = context;
	}

	/**
	 * Lets the user choose the files, starting in the folder (else the working folder of the configuration).
	 *
	 * @return the folder the next choice starts in: that of the files chosen, else the one given
	 */
	protected File chooseFiles(File directory, AppConfig2 config, Coordinates project) {
		// Without a folder, the chooser starts in the configured working folder.
		File start = directory != null ? directory : config.getWorkingDirectory().toFile();
		FileChooserDialog chooser = FileChooserDialog.show(getDialogMode(), start, null, getExtensionFilters(), this,
				getTitleMessage());
		// Taken whether or not the dialog was approved; an unapproved one gives an empty list.
		selectedFiles = chooser.getFiles();
		// The next start moves only when the user approved and the subclass took the new folder;
		// then the subclass's folder is returned.
		if (chooser.isApproved() && setInitialDirectory(chooser.getSelectedFile().getParentFile())) {
			return getInitialDirectory();
		}
		// Otherwise the folder given, which may be null, not the working folder.
		return directory;
	}

	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	public boolean hasSelectedFiles() {
		return !selectedFiles.isEmpty();
	}

	public abstract List<FileChooser.ExtensionFilter> getExtensionFilters();

	public abstract FileDialogMode getDialogMode();

	public abstract File getInitialDirectory();

	public abstract boolean setInitialDirectory(File directory);

	public abstract FileChooser.ExtensionFilter getSelectedFilter();

	protected abstract boolean setSelectedFilter(FileChooser.ExtensionFilter filter);

	protected abstract Messages getTitleMessage();
}
