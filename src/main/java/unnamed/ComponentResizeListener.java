package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the repository's table out again when the sync dialog is resized. */
public class ComponentResizeListener extends ComponentAdapter {
	private final ImportDialog2 dialog;

	public ComponentResizeListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Only marks the table invalid; the layout itself runs later on the event thread.
		dialog.manager.table.revalidate();
	}
}
