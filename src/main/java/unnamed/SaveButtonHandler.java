package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The save button of the file dock: saves the data store to a file. */
public class SaveButtonHandler implements ActionListener {

	private final FileDockPanel owner;

	public SaveButtonHandler(FileDockPanel owner, Object context) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each press hands the save to the dock panel; nothing is kept here.
		owner.saveFile();
	}
}
