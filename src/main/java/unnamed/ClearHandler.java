package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The survey window's clear button: the pending shapes of its tables are cleared and computed again. */
class ClearHandler extends AbstractAction {

	private final MainFrame frame;

	ClearHandler(MainFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The tables' shapes are fetched again at each click.
		frame.processItems(ScanHandler.shapesOfTables(), false, false);
	}
}
