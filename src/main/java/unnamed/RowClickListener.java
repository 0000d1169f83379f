package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Hands the mouse events of a window's table on to the window.
 */
public class RowClickListener extends MouseAdapter {
	/**
	 * Only clicks, presses and releases are passed on. Any other mouse event is dropped by
	 * MouseAdapter.
	 */
	private final MouseListener window;

	public RowClickListener(MouseListener window) {
		this.window = window;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		window.mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		window.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		window.mouseReleased(e);
	}
}
