package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The rows window's key button: the window takes the navigation keys, or gives them up. */
class ToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private final MainWindow window;

	ToggleAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the flag flips here; nothing is repainted or told.
		window.navigationKeys = !window.navigationKeys;
	}
}
