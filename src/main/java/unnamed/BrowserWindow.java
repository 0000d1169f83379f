package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/** The window that shows the program's web pages, and what closes it. */
public final class BrowserWindow {

	private static JFrame frame;

	private static final WindowListener closer = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent event) {
			// getFrame locks the same class object, so closing and reopening cannot overlap.
			synchronized (BrowserWindow.class) {
				if (frame != null)
					frame.dispose();
				// Cleared so that the next getFrame makes a new window.
				frame = null;
			}
		}
	};

	private BrowserWindow() {
	}

	/** The window, shown; a new one after the last was closed. */
	public static synchronized JFrame getFrame() {
		if (frame == null) {
			frame = new JFrame(AppInfo.getName());
			// Closing is left to the listener, which disposes of the window and forgets it.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(closer);
			frame.setSize(750, 500);
			frame.setVisible(true);
		}
		return frame;
	}

	public static WindowListener getWindowListener() {
		return closer;
	}
}
