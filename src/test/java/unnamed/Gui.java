package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Drives the program's windows from a test: what a user does, on the event thread. */
final class Gui {

	private Gui() {
	}

	/** The first showing window of the type, waited for. */
	static <T extends Window> T await(Class<T> type) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					Thread.sleep(300);
					onEdtQuietly();
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The first component of the type below the root that the test accepts. */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container container) {
				T found = find(container, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void onEdtQuietly() {
		try {
			SwingUtilities.invokeAndWait(() -> { });
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Runs the task on its own thread. */
	static <V> FutureTask<V> start(Callable<V> task) {
		FutureTask<V> future = new FutureTask<>(task);
		Thread thread = new Thread(future, "test-run");
		thread.setDaemon(true);
		thread.start();
		return future;
	}

	/** The task's result; every dialog that shows meanwhile is closed as a user would. */
	static <V> V closingDialogs(FutureTask<V> task) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog dialog && dialog.isShowing()) {
					SwingUtilities.invokeLater(dialog::dispose);
				}
			}
			Thread.sleep(100);
		}
		return task.get(1, TimeUnit.SECONDS);
	}
}
