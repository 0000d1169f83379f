package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The survey window's import button: imports the shape files the user picks, as dropped ones are. */
class ImportHandler extends AbstractAction {

	private final MainFrame frame;

	ImportHandler(MainFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		// Only the archive filter is offered; several files can be picked for one import.
		chooser.setFileFilter(MainFrame.archiveFilter);
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			// The same entry point dropped files use.
			frame.importFiles(chooser.getSelectedFiles());
		}
	}
}
