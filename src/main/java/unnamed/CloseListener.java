package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window: when the user closes it, or from its close button.
 */
public class CloseListener extends WindowAdapter implements ActionListener {

	private final Window window;

	public CloseListener(Window window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The window is disposed rather than hidden; the close button below does the same.
		window.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}
}
