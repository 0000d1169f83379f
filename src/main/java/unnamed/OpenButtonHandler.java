package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The open button of the file dock: opens files into the data store. */
public class OpenButtonHandler implements ActionListener {

	private final FileDockPanel owner;

	public OpenButtonHandler(FileDockPanel owner, Object context) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The opening is the dock's work; the event's source and command are not consulted.
		owner.openFiles();
	}
}
