package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Opens the window of the class whose main made the launcher: a window class
 * is shown itself, a panel in a frame of its own.
 */
public class AppLauncher implements Runnable {

	private final Class<?> owner = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.getCallerClass();

	@Override
	public void run() {
		try {
			Component view = (Component) owner.getDeclaredConstructor().newInstance();
			Window window = view instanceof Window shown ? shown : new JFrame();
			if (window != view) {
				((JFrame) window).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				((JFrame) window).getContentPane().add(view);
				window.pack();
			}
			window.setVisible(true);
		} catch (ReflectiveOperationException e) {
			Log.logger.error(e);
		}
	}
}
