package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.text.JTextComponent;

/**
 * A text field that gains the focus, by itself or with its window, selects its whole text, so
 * that typing replaces it.
 */
public class FocusHandler extends FocusAdapter implements WindowFocusListener {
	private final Window window;

	/**
	 * One instance serves both as a field's focus listener and as the window's focus listener.
	 */
	public FocusHandler(Window window) {
		this.window = window;
	}

	private static void selectAll(Component component) {
		// Only text components have text to select; other components are left as they are.
		if (component instanceof JTextComponent text) {
			text.selectAll();
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		selectAll(e.getComponent());
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// The field to select is the window's focus owner, not the event source; a null owner is
		// skipped by the instanceof test.
		selectAll(window.getFocusOwner());
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		// the selection stays as it is
	}
}
