package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The status button of the file dock: builds the pages (the store's state) anew. */
public class StatusButtonHandler implements ActionListener {

	private final FileDockPanel owner;

	public StatusButtonHandler(FileDockPanel owner, Object context) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every click rebuilds the content anew.
		owner.rebuildContent();
	}
}
