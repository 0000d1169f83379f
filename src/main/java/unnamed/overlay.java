package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Brings a command frame to the front of the other windows when it is shown.
 */
class overlay extends ComponentAdapter {

	private final CommandFrame frame;

	overlay(CommandFrame frame, AppContext3 handler) {
		this.frame = frame;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs each time the frame is shown, not only the first time. The handler is not kept.
		CommandFrame.refreshAlwaysOnTop(frame);
	}
}
