package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Over a button of the map panel the site shows the hand pointer; leaving it ends the edit mode. */
public class PlusButtonMouseListener extends MouseAdapter {

	private final ControlPanel panel;

	public PlusButtonMouseListener(ControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// Entering a button shows the hand pointer.
		panel.setHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// Leaving the button ends the edit mode by putting the panel back in its default mode.
		panel.setDefaultMode();
	}
}
