package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The program's file chooser: it starts in the folder of the project in use
 * unless it is given another.
 */
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	private static volatile File defaultDirectory;

	public FileChooser() {
		super(defaultDirectory);
	}

	public FileChooser(File directory) {
		super(directory != null ? directory : defaultDirectory);
	}

	/** The folder choosers start in when they are given none. */
	public static void setDefaultDirectory(File directory) {
		defaultDirectory = directory;
	}
}
