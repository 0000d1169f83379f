package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view of the selection, with the pop-up menu it shows (null when none is open).
 */
class SelectionView extends JPanel {

	private static final long serialVersionUID = 1L;

	SelectionPopupMenu popup;

	/** The component that shows the selection. */
	static JComponent getContent(SelectionView view) {
		return view;
	}
}
