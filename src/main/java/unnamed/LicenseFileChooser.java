package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;

/** File chooser for licence files; it opens where the last licence file was chosen. */
public class LicenseFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all choosers and kept only when a file is approved. Null opens the chooser's
	 * default directory.
	 */
	private static File lastDirectory;

	public LicenseFileChooser() {
		super(lastDirectory);
	}

	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
		int result = super.showDialog(parent, approveButtonText);
		if (result == APPROVE_OPTION) {
			lastDirectory = getCurrentDirectory();
		}
		return result;
	}
}
