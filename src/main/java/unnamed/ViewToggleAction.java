package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The main window's view button: shows the node view when the field view is shown, else
 * the field view.
 */
@SuppressWarnings("serial")
class ViewToggleAction extends AbstractAction {
	final MainFrame2 owner;
	private final MainFrame2 parent;

	ViewToggleAction(MainFrame2 owner, String name, MainFrame2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Tab 0 goes to 1, and any other tab goes to 0. A pane with a single tab throws when it is
		// on tab 0.
		parent.getTabs().setSelectedIndex(parent.getTabs().getSelectedIndex() == 0 ? 1 : 0);
	}
}
