package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A path field with a label and a browse button: the user types the path or picks it in a
 * file chooser (of folders, or of files with the extension; to open or to save). A path
 * typed relative is read against the base folder.
 */
public class PathChooser extends JPanel {
	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final Path baseDir;
	private final String title;
	private final String extension;
	private final boolean directories;
	private final boolean save;
	private final JLabel label = new JLabel();
	private final JTextField field = new JTextField(20);
	private final JButton browse = new JButton("...");

	/**
	 * @param baseDir     the folder a relative path is read against (null: the working folder)
	 * @param rootDir     the folder the chooser opens at when the field is empty (or null)
	 * @param title       the title of the file chooser
	 * @param path        the path shown at first
	 * @param extension   the extension of the files offered (blank: all)
	 * @param directories folders are chosen, not files
	 * @param mustExist   a path typed must name an existing file or folder (the field shows it)
	 * @param save        the chooser saves (else it opens)
	 */
	public PathChooser(Component owner, Path baseDir, Path rootDir, String title, String path, String extension,
			boolean directories, boolean mustExist, boolean save) {
		super(new BorderLayout(4, 0));
		this.owner = owner;
		this.baseDir = baseDir;
		this.title = title;
		this.extension = extension;
		this.directories = directories;
		this.save = save;
		add(label, BorderLayout.WEST);
		add(field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		// Null shows as an empty field, and getPath reads an empty field as no path.
		field.setText(path == null ? "" : path);
		browse.addActionListener(e -> {
			Path chosen = choose(rootDir);
			if (chosen != null) {
				setPath(chosen.toString());
			}
		});
		if (mustExist) {
			// This only colours the field, red while the typed path names no existing file (or no
			// folder, with directories). The label made here is never shown.
			Bindings.bindChange(field, text -> validatePath(field, baseDir, new JLabel(), "", "", false, !directories));
		}
	}

	private Path choose(Path rootDir) {
		Path current = getPath();
		// The chooser starts at the typed path, else at the root folder, else at its own default
		// folder.
		JFileChooser chooser = new JFileChooser(current != null ? current.toFile() : rootDir != null ? rootDir.toFile() : null);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		if (!directories && !StringUtils.isBlank(extension)) {
			// The filter wants the extension without a leading dot, so .txt is offered as txt.
			chooser.setFileFilter(new FileNameExtensionFilter(extension, extension.replaceFirst("^\\.", "")));
		}
		int answer = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().toPath() : null;
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setPath(String path) {
		field.setText(path == null ? "" : path);
	}

	/** The path typed (relative ones read against the base folder), or null when none or not a path. */
	public Path getPath() {
		String text = field.getText().trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			Path path = Paths.get(text);
			// Relative text is read against the base folder: with base /data, in/a.csv gives
			// /data/in/a.csv.
			return baseDir != null && !path.isAbsolute() ? baseDir.resolve(path) : path;
		} catch (InvalidPathException e) {
			return null;
		}
	}

	public void setEditable(boolean editable) {
		field.setEditable(editable);
		// The button works only while the panel is both enabled and editable.
		browse.setEnabled(editable && isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		browse.setEnabled(enabled && field.isEditable());
	}

	/**
	 * Checks the path of the field: it must name an existing folder (or, with
	 * {@code create}, one that can be made). The hint label shows the message of a path
	 * refused, else the one of a path accepted.
	 *
	 * @return true for an existing folder, false for one that is made on saving, null for
	 *         a path refused
	 */
	public static Boolean validatePath(JTextField field, JLabel hint, String acceptedText, String refusedText,
			boolean create, boolean file) {
		return validatePath(field, null, hint, acceptedText, refusedText, create, file);
	}

	private static Boolean validatePath(JTextField field, Path baseDir, JLabel hint, String acceptedText,
			String refusedText, boolean create, boolean file) {
		Boolean result;
		try {
			Path typed = Paths.get(field.getText().trim());
			File target = (baseDir != null && !typed.isAbsolute() ? baseDir.resolve(typed) : typed).toFile();
			// Empty text is refused even though it parses as a path.
			if (field.getText().trim().isEmpty()) {
				result = null;
			} else if (file ? target.isFile() : target.isDirectory()) {
				result = Boolean.TRUE;
			} else if (create && !target.exists()) {
				result = Boolean.FALSE;
			} else {
				result = null;
			}
		} catch (InvalidPathException e) {
			result = null;
		}
		hint.setText(result == null ? refusedText : acceptedText);
		// A refused path shows red; an accepted one gets the look and feel's usual text colour
		// back.
		field.setForeground(result == null ? java.awt.Color.RED : javax.swing.UIManager.getColor("TextField.foreground"));
		return result;
	}

	/** Asks for a file to save to, starting at the path; null when the user cancels. */
	public static Path chooseSavePath(String title, Path start, Component owner) {
		JFileChooser chooser = new JFileChooser(start != null ? start.toFile() : null);
		chooser.setDialogTitle(title);
		// Folders can be picked too, so the user may name a folder as the target.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		return chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().toPath() : null;
	}

}
