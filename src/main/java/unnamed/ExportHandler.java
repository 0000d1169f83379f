package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The survey window's export button: exports the shapes the user picks (see {@link MainFrame#h()}). */
class ExportHandler extends AbstractAction {

	private final MainFrame frame;

	/**
	 * The text is the label the button shows.
	 */
	ExportHandler(MainFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Swing delivers action events on the event dispatch thread, so this call runs there.
		frame.h();
	}
}
