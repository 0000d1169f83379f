package unnamed;

import java.awt.event.MouseListener;

/**
 * Hands the mouse events of a window's table on to the window.
 */
public class TableMouseHandler extends RowClickListener {
	public TableMouseHandler(MouseListener window) {
		super(window);
	}
}
