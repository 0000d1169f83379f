package unnamed;

import java.awt.Component;
import java.awt.Container;

/** Lays the notification cards out again when one of them opens or closes. */
public class PanelManager {

	public void update(Component panel) {
		Container parent = panel.getParent();
		// A card not in a container, or no longer in one, has nothing to lay out again.
		if (parent != null) {
			parent.revalidate();
			parent.repaint();
		}
	}
}
