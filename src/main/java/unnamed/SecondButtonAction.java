package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The rows window's second show button: flips whether that part of the selection is shown. */
class SecondButtonAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private final MainWindow window;

	SecondButtonAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.setShowSecond(!window.isShowSecond());
		// The scope is updated after the flip, so it follows the new state.
		window.updateSearchScope(true);
	}
}
