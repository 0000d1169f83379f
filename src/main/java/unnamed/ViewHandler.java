package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The survey window's view button: its views show the selected shape again. */
class ViewHandler extends AbstractAction {

	private final MainFrame frame;

	ViewHandler(MainFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read: every press asks the frame to refresh its views.
		frame.refreshViews();
	}
}
