package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The rows window's third show button: flips whether that part of the selection is shown. */
class ThirdButtonAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private final MainWindow window;

	ThirdButtonAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.setShowThird(!window.isShowThird());
		// The scope is worked out after the flag flips, so it follows the new setting.
		window.updateSearchScope(true);
	}
}
