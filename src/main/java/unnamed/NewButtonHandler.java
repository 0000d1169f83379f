package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The new button of the file dock: forgets the store's settings and builds the pages anew. */
public class NewButtonHandler implements ActionListener {

	private final FileDockPanel owner;

	public NewButtonHandler(FileDockPanel owner, Object context) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The reset comes before the rebuild, so the new pages read the cleared settings.
		ConfigStore.getInstance().reset();
		owner.rebuildContent();
	}
}
