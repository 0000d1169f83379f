package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/** The file chooser of the survey window's export, opened in the model's export folder. */
class ExportFileChooser extends JFileChooser {

	/**
	 * JFileChooser is Serializable, so this fixes the subclass's stream version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The chooser opens in this folder.
	 */
	ExportFileChooser(File directory) {
		super(directory);
	}
}
