package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The JavaFX file chooser, shown from Swing: the Swing side waits, modal, while
 * the chooser runs on the JavaFX thread ({@link ModalTaskRunner}). The dialog is
 * also what the user chose.
 */
public class FileChooserDialog {

	/** How long the JavaFX thread may take to start the chooser. */
	private static final long START_TIMEOUT_SECONDS = 10;

	private final FileDialogMode mode;
	private final FileChooser chooser = new FileChooser();
	/**
	 * Empty rather than null, so a cancelled or failed dialog reports nothing chosen.
	 */
	private List<File> files = List.of();

	private FileChooserDialog(FileDialogMode mode) {
		this.mode = mode;
	}

	/**
	 * Lets the user choose files (or a file to save) among those the filters
	 * accept, starting with {@code name} in {@code directory}.
	 */
	public static FileChooserDialog show(FileDialogMode mode, File directory, String name,
			List<ExtensionFilter> filters, Component parent, Messages title) {
		FileChooserDialog dialog = new FileChooserDialog(mode);
		dialog.chooser.setTitle(String.valueOf(title));
		// Only an existing folder is set as the start.
		if (directory != null && directory.isDirectory())
			dialog.chooser.setInitialDirectory(directory);
		if (!StringUtils.isBlank(name))
			dialog.chooser.setInitialFileName(name);
		// Null filters are dropped before they reach the chooser's list.
		filters.stream().filter(java.util.Objects::nonNull).forEach(dialog.chooser.getExtensionFilters()::add);
		// The toolkit must run before the chooser can be shown on the JavaFX thread.
		startToolkit();
		try {
			// A failure or timeout is logged and leaves the dialog with no files.
			List<File> chosen = new ModalTaskRunner<>(dialog, dialog::choose).runWithTimeout(START_TIMEOUT_SECONDS,
					TimeUnit.SECONDS);
			dialog.files = chosen != null ? chosen : List.of();
		} catch (Exception e) {
			Log.logger.error(e);
		}
		return dialog;
	}

	private List<File> choose() {
		return switch (mode) {
		// A cancelled multi-file dialog returns null, which show turns into an empty list.
		case OPEN_MULTIPLE -> chooser.showOpenMultipleDialog(null);
		case SAVE_ONE -> {
			File file = chooser.showSaveDialog(null);
			yield file != null ? List.of(file) : null;
		}
		default -> {
			File file = chooser.showOpenDialog(null);
			yield file != null ? List.of(file) : null;
		}
		};
	}

	/** Starts the JavaFX toolkit unless it runs; it keeps running when its windows close. */
	static void startToolkit() {
		try {
			// startup throws IllegalStateException when the toolkit already runs; that case is
			// ignored.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException running) {
			// started before
		}
		// Without this, closing the last JavaFX window would stop the toolkit, and later choosers
		// could not start it again.
		Platform.setImplicitExit(false);
	}

	public boolean isApproved() {
		return !files.isEmpty();
	}

	public List<File> getFiles() {
		return files;
	}

	public File getSelectedFile() {
		// The first file chosen; null when nothing was.
		return files.isEmpty() ? null : files.get(0);
	}
}
