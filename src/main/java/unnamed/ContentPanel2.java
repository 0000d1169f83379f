package unnamed;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JPanel;

/** The content panel of the scan import dialog: the dialog is fitted to it whenever a part is added or taken out. */
class ContentPanel2 extends JPanel {
	ContentPanel2(ScanImportDialog dialog) {
		// Fitted on both add and remove, so the dialog grows and shrinks with its parts.
		addContainerListener(new ContainerListener() {
			@Override
			public void componentAdded(ContainerEvent e) {
				dialog.fitWindow();
			}

			@Override
			public void componentRemoved(ContainerEvent e) {
				dialog.fitWindow();
			}
		});
	}
}
