package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The rows window's first show button: flips whether that part of the selection is shown. */
class FirstButtonAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private final MainWindow window;

	FirstButtonAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Toggle first, then rescope, so updateSearchScope sees the new value.
		window.setShowFirst(!window.isShowFirst());
		window.updateSearchScope(true);
	}
}
