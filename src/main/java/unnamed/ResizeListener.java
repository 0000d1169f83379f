package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the details panel's rows out again when the panel is resized. */
class ResizeListener extends ComponentAdapter {

	private final DetailsPanel panel;

	ResizeListener(DetailsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Called on every resize event, so it runs repeatedly while the user drags.
		panel.refresh();
	}
}
