package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When a window gets the focus back, the component that last had it gets it again.
 */
public class WindowFocusHandler extends WindowAdapter {

	private final Window window;

	public WindowFocusHandler(Window window) {
		this.window = window;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Null when nothing in the window has had the focus yet; then no focus is requested.
		Component last = window.getMostRecentFocusOwner();
		if (last != null) {
			last.requestFocusInWindow();
		}
	}
}
