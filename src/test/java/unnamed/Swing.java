package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/** Drives modal dialogs from a test: they run on the event thread, the test waits for them. */
final class Swing {
	private Swing() {
	}

	/** Runs the code on the event thread and waits for it. */
	static void edt(Runnable code) {
		try {
			EventQueue.invokeAndWait(code);
		} catch (Exception e) {
			// Wraps both InterruptedException and InvocationTargetException; an exception thrown
			// by the code arrives inside the latter.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the code, which may open a modal dialog, on the event thread without waiting. */
	static void later(Runnable code) {
		EventQueue.invokeLater(code);
	}

	/** Runs the code, which may open a modal dialog, on a thread of its own. */
	static Thread spawn(Runnable code) {
		Thread thread = new Thread(code);
		// A daemon thread, so a dialog left unanswered cannot keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** @return the showing window of the type that matches, waiting up to thirty seconds for it (a loaded machine is slow) */
	static <T extends Window> T await(Class<T> type, Predicate<T> test) {
		// 600 rounds of 50 ms give the thirty seconds.
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
					return type.cast(window);
				}
			}
			pause(50);
		}
		// fail always throws; the return only satisfies the return type.
		return fail("no " + type.getSimpleName() + " shown");
	}

	static <T extends Window> T await(Class<T> type) {
		return await(type, window -> true);
	}

	/** @return the option pane (message box) shown, waiting for it */
	static JOptionPane awaitOption() {
		JDialog dialog = await(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		return (JOptionPane) dialog.getContentPane().getComponent(0);
	}

	/** Answers the option pane with its first option (OK), which closes it. */
	static void answer(JOptionPane pane) {
		edt(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it; the wait simply ends early.
			Thread.currentThread().interrupt();
		}
	}

	static void join(Thread thread) {
		try {
			// Waits at most thirty seconds, then fails if the thread still runs.
			thread.join(30000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (thread.isAlive()) {
			fail("still running");
		}
	}

	/** @return the texts of the labels, buttons and text fields in the container */
	static List<String> texts(Container container) {
		List<String> texts = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel label) {
				texts.add(label.getText());
			} else if (component instanceof AbstractButton button) {
				texts.add(button.getText());
			} else if (component instanceof JTextComponent text) {
				texts.add(text.getText());
			}
			// Swing components are containers too, so every component is searched, in depth-first
			// order.
			if (component instanceof Container inner) {
				texts.addAll(texts(inner));
			}
		}
		return texts;
	}
}
