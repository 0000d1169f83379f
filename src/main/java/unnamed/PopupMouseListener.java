package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows the popup menu where the user asks for it (the platform's popup trigger). */
public class PopupMouseListener extends MouseAdapter {

	private final JPopupMenu popup;

	public PopupMouseListener(JPopupMenu popup) {
		this.popup = popup;
	}

	/**
	 * Both press and release are checked because platforms differ in which of the two is the popup
	 * trigger.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		show(event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		show(event);
	}

	private void show(MouseEvent event) {
		if (event.isPopupTrigger())
			popup.show(event.getComponent(), event.getX(), event.getY());
	}
}
