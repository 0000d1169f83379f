package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The tool window's always-on-top button: the window stays on top while it is selected. */
class ActionHandler implements ActionListener {

	private final MainWindow2 owner;

	ActionHandler(MainWindow2 owner, String command) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Stores the selection in the shared static flag, then applies it to the frame.
		MainWindow2.topmost = owner.toggleButton.isSelected();
		owner.frame.setAlwaysOnTop(MainWindow2.topmost);
	}
}
