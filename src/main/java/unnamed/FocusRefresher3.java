package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When a window of the document's routes gets the focus again, it makes the document
 * ready and shows its current state.
 */
public class FocusRefresher3 extends WindowAdapter {
	private final Window window;
	private final Settings4 document;

	public FocusRefresher3(Window window, Settings4 document) {
		this.window = window;
		this.document = document;
	}

	/**
	 * Called only where the adapter is registered as a window focus listener.
	 */
	@Override
	public void windowGainedFocus(WindowEvent e) {
		// A null document is allowed; the window is repainted in any case.
		if (document != null) {
			document.prepare();
		}
		window.repaint();
	}
}
