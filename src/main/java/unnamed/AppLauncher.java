package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;

/**
 * Opens the window of the class whose main made the launcher: a window class
 * is shown itself, a panel in a frame of its own. A window made for a document
 * (its constructor takes a Settings4) gets a new one, and nothing for the rest.
 */
public class AppLauncher implements Runnable {

	/**
	 * The field is set while the constructor runs, so the caller is the class that wrote new
	 * AppLauncher().
	 */
	private final Class<?> owner = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.getCallerClass();

	@Override
	public void run() {
		try {
			Component view = (Component) create();
			// A Window is shown as it is. Any other component goes into a new frame that only
			// disposes itself on close.
			Window window = view instanceof Window shown ? shown : new JFrame();
			if (window != view) {
				((JFrame) window).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				((JFrame) window).getContentPane().add(view);
				// Packing sizes the frame to the component's preferred size before it shows.
				window.pack();
			}
			window.setVisible(true);
		} catch (ReflectiveOperationException e) {
			Log.logger.error(e);
		}
	}

	private Object create() throws ReflectiveOperationException {
		// Takes the constructor with the fewest parameters; on a tie, the first one listed stays.
		Constructor<?> constructor = owner.getDeclaredConstructors()[0];
		for (Constructor<?> candidate : owner.getDeclaredConstructors()) {
			if (candidate.getParameterCount() < constructor.getParameterCount()) {
				constructor = candidate;
			}
		}
		Class<?>[] types = constructor.getParameterTypes();
		Object[] arguments = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			// Each Settings4 parameter gets a new document of its own; every other parameter gets
			// null.
			arguments[i] = types[i] == Settings4.class ? new Settings4(AppContext.getInstance()) : null;
		}
		return constructor.newInstance(arguments);
	}
}
