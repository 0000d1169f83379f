/*
 * The constructor that takes a handler chooses the component mode, and a non-null handler in
 * drop() routes files there; otherwise drop() loads into the dialog. The highlight is shown on
 * dragEnter and hidden on dragExit or drop.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Loads the image file dropped on the scan import dialog's source field; or hands the files dropped on a component
 * (the first, unless it takes several) to a handler, the component highlighted while they are dragged over it.
 */
class FileDropTarget extends DropTarget {
	private final ScanImportDialog dialog;
	private DropHighlights highlight;
	private boolean multiple;
	private java.util.function.Consumer<File[]> handler;

	FileDropTarget(ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	FileDropTarget(javax.swing.JComponent component, DropHighlights highlight, boolean multiple,
			java.util.function.Consumer<File[]> handler) {
		this.dialog = null;
		this.highlight = highlight;
		this.multiple = multiple;
		this.handler = handler;
		// Registers itself, so building the object is enough to make the component accept drops.
		component.setDropTarget(this);
	}

	@Override
	public synchronized void dragEnter(java.awt.dnd.DropTargetDragEvent event) {
		super.dragEnter(event);
		if (highlight != null && getComponent() instanceof javax.swing.JComponent component)
			highlight.show(component);
	}

	@Override
	public synchronized void dragExit(java.awt.dnd.DropTargetEvent event) {
		super.dragExit(event);
		if (highlight != null && getComponent() instanceof javax.swing.JComponent component)
			highlight.hide(component);
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// Accepting comes first because AWT refuses to hand over the transfer data of a drop not
		// yet accepted.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (handler != null) {
				// Hidden here as well, since a finished drop raises no dragExit.
				if (highlight != null && getComponent() instanceof javax.swing.JComponent component)
					highlight.hide(component);
				// With multiple false, three dropped files give a one-element array; an empty drop
				// passes an empty array.
				List<?> taken = multiple || files.isEmpty() ? files : files.subList(0, 1);
				handler.accept(taken.toArray(new File[0]));
				event.dropComplete(true);
				return;
			}
			// An empty list reports failure without calling loadImage; otherwise the result of
			// loading the first file is reported.
			event.dropComplete(!files.isEmpty() && dialog.loadImage(((File) files.get(0)).toPath()));
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
